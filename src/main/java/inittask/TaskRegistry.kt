package inittask

import com.dalveren.android.base.initmanager.core.Task
import com.dalveren.android.base.initmanager.core.TaskExecutor

/**
 * Starts start-up tasks and keeps the links between them: a task linked to others through
 * [groupOf] waits for them before it runs.
 */
class TaskRegistry {

    /** The links of one task. */
    class Links(private val owner: Task) {
        fun add(task: AsyncInitTask, dependency: SyncInitTask) {
            task.e().dependOn(dependency.e())
        }

        fun add(task: AsyncInitTask, dependency: AsyncInitTask) {
            task.e().dependOn(dependency.e())
        }

        fun tasks(): List<Task> = owner.dependencies()
    }

    fun execute(task: SyncInitTask) = TaskExecutor.execute(task.e())

    fun execute(task: AsyncInitTask) = TaskExecutor.execute(task.e())

    fun groupOf(task: AsyncInitTask): Links = Links(task.e())

    companion object {
        @JvmStatic
        val instance: TaskRegistry = TaskRegistry()
    }
}

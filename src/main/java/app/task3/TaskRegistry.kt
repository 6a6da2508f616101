package app.task3

import com.dalveren.hamster.base.apm.base.BaseTask
import java.util.concurrent.ConcurrentSkipListMap
import manager.Manager
import zc.j_2

object TaskRegistry {

    private val tasks = ConcurrentSkipListMap<String, BaseTask>()

    fun checkRunning(taskName: String): Boolean {
        if (tasks.containsKey(taskName)) {
            Manager.getInstance().onTaskExists()
            // a name that is already registered never returns normally
            throw NullPointerException()
        }
        // Reached only for an absent name, so this never returns true.
        return false
    }

    fun getTask(name: String): BaseTask? {
        return tasks[name]
    }

    fun <T> getTaskAs(name: String, cls: Class<T>): T? {
        return try {
            // A missing name and a failed cast both yield null.
            j_2.b(cls).cast(getTask(name))
        } catch (e: Exception) {
            null
        }
    }

    fun checkTask(task: BaseTask): Boolean = checkRunning(task.name())

}

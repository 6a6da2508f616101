package inittask

import com.dalveren.android.base.initmanager.core.Task

/**
 * The common part of every start-up task: a name, the work in [run], and the graph node ([e])
 * that the init manager schedules. An exception from [run] goes to [onError] and does not stop
 * the other tasks.
 */
abstract class AbstractInitTask(name: String = "") {

    val taskName: String = name.ifEmpty { javaClass.simpleName }

    private val node: Task by lazy { createNode() }

    protected open fun createNode(): Task = Task(taskName) { execute() }

    abstract fun run()

    open fun onError(exception: Exception) {
        android.util.Log.e("InitTask", "$taskName failed", exception)
    }

    private fun execute() {
        try {
            run()
        } catch (e: Exception) {
            onError(e)
        }
    }

    /** The graph node of this task. */
    fun e(): Task = node
}

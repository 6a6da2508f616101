/*
 * Global map of tasks keyed by their query ID; a second task with the same ID replaces the first,
 * and unregister removes by ID.
 */
package app.task.executor

import conditiontask.runner.TaskRunner
import java.util.concurrent.ConcurrentHashMap

object TaskRegistry {

    private val tasks = ConcurrentHashMap<String, TaskRunner>()

    fun register(task: TaskRunner) {
        tasks[task.taskInfo.queryID] = task
    }

    fun getTask(queryId: String) = tasks[queryId]

    fun unregister(task: TaskRunner) {
        tasks.remove(task.taskInfo.queryID)
    }

}

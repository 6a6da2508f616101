/*
 * Callback that receives a task name and a happened-or-not flag.
 */
package app.task

interface TaskListener {
    fun onTaskResult(taskName:String, hasHappened:Boolean)
}

/*
 * Runs tasks one at a time on a background coroutine started at construction: submit notifies any
 * callbacks for the task's business ID with the parsed request, records the task in TaskRegistry,
 * then queues it, and the loop takes each queued task, runs the condition check and, if that does
 * not throw, executes it.
 */
package app.task.executor

import app.callback2.Callback2
import app.callback2.CallbackRegistry
import app.dispatchers.AppDispatchers
import biz.rallazo.registry.AdapterRegistry
import biz.rallazo.registry.BizAdapter
import conditioncheck.ConditionChecker
import app.coroutine.logInfo
import conditiontask.runner.TaskRunner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class TaskExecutor2(
    private val mCondition: ConditionChecker
) {

    /**
     * Unlimited capacity means send never suspends for room, so submit returns once the task is
     * queued.
     */
    private val taskChannel = Channel<TaskRunner>(capacity = Channel.UNLIMITED)

    init {
        launch {
            while (true) {
                val task = taskChannel.receive()
                logInfo("${this@TaskExecutor2} received a task, ${task.taskInfo.simpleInfoStr()}")

                try {
                    // check
                    mCondition.check()

                    // execute
                    task.execute()
                } catch (e: CancellationException) {
                    // Rethrown so cancelling the loop's job stops it rather than being logged as a
                    // task failure.
                    throw e
                } catch (e: Exception) {
                    // A failed check or execution is only logged, and the loop moves on to the
                    // next task.
                    logInfo("${this@TaskExecutor2} task failed, ${task.taskInfo.simpleInfoStr()}, $e")
                }
            }
        }
    }

    suspend fun submit(task: TaskRunner) {
        val taskInfo = task.taskInfo
        logInfo("$this added a task, ${taskInfo.simpleInfoStr()}")

        // parse and notify Callback2
        @Suppress("UNCHECKED_CAST")
        val adapter = AdapterRegistry.find(taskInfo.taskBizID) as BizAdapter<Any, Any>?
        adapter?.parseRequest(taskInfo)?.let { request ->
            val callbacks: Iterable<Callback2<Any, Any>>? = CallbackRegistry.getCallbacks(taskInfo.taskBizID)
            callbacks?.forEach { callback ->
                callback.onFinish(request)
            }
        }

        // register the task and queue it for execution
        TaskRegistry.register(task)
        taskChannel.send(task)
    }

    private fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        kotlinx.coroutines.GlobalScope.launch(AppDispatchers.default(), block = block)

    override fun toString(): String {
        return "TaskExecutor[condition: $mCondition]"
    }
}

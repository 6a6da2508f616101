/*
 * Runs one stored task on an IO coroutine and routes the outcome to cancel, success, retry or
 * failure handling. The business adapter is found by the task's biz ID and held in handlerLazy, so
 * every path uses the same lookup. On success or failure the task row is marked, the adapter's
 * onTaskFinished runs, and then the callbacks registered for the biz ID run if the adapter can
 * parse a request. Cancellation is checked once, before execution starts.
 */
package conditiontask.runner

import app.callback2.CallbackRegistry
import app.common.LazyFactory
import app.coroutine.launchIo
import app.coroutine.logDebug
import app.coroutine.logInfo
import app.task.executor.ConditionExecutorRegistry
import app.task.executor.TaskExecutor2
import app.task.executor.TaskRegistry
import biz.rallazo.registry.AdapterRegistry
import biz.rallazo.registry.BizAdapter
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType

class TaskRunner(val taskInfo: TaskInfo) {

    private val handlerLazy = LazyFactory.create {
        AdapterRegistry.find(taskInfo.taskBizID)
    }

    /**
     * Returns true only after the cancel handling has run, including unregistering, so the caller
     * must stop there.
     */
    suspend fun checkCanceled(): Boolean {
        if (taskInfo.taskStatus != TaskStatus.CANCELED) return false
        onCanceled()
        return true
    }

    private suspend fun onCanceled() {
        logInfo("ConditionTask canceled, ${taskInfo.simpleInfoStr()}")
        getHandler()?.onTaskFinished(taskInfo)
        finish()
    }

    private suspend fun onFailed(e: Exception) {
        taskInfo.markFailed()
        logDebug("ConditionTask executed failed, error msg: ${e.message}, ${taskInfo.simpleInfoStr()}")
        getHandler()?.onTaskFinished(taskInfo)

        // Failure callbacks get the caught exception, but only when an adapter exists and
        // parseRequest returns non-null.
        getHandler()?.parseRequest(taskInfo)?.let { req ->
            CallbackRegistry.getCallbacks(taskInfo.taskBizID)?.forEach { callback ->
                callback.onFailure(req, e)
            }
        }

        finish()
    }

    private suspend fun onRetry() {
        // The runner leaves TaskRegistry before its WAITING row is saved: the database observer
        // skips a task whose runner is still registered, so that retry would never be dispatched.
        finish()
        taskInfo.markRetrying()
        logInfo("ConditionTask retrying, retryCount: ${taskInfo.taskRetryCount}, ${taskInfo.simpleInfoStr()}")
        handleRetry()
    }

    private suspend fun onSuccess(result: Any?) {
        taskInfo.markSuccess()
        logInfo("ConditionTask executed success, ${taskInfo.simpleInfoStr()}")
        getHandler()?.onTaskFinished(taskInfo)

        getHandler()?.parseRequest(taskInfo)?.let { req ->
            if (result != null) {
                CallbackRegistry.getCallbacks(taskInfo.taskBizID)?.forEach { callback ->
                    callback.onResult(req, result)
                }
            }
        }
        finish()
    }

    private suspend fun handleRetry() {
        // Only runtime tasks are resubmitted to the executor of their waiting condition
        if (taskInfo.taskType == TaskType.RUNTIME) {
            getWaitingCondition()?.submit(this)
        }
    }

    private fun getWaitingCondition(): TaskExecutor2? {
        return ConditionExecutorRegistry.getExecutor(taskInfo.taskWaitingCondition)
    }

    private fun getHandler(): BizAdapter<Any, Any>? {
        return handlerLazy.value
    }

    /**
     * Every outcome path calls this, so the runner always leaves TaskRegistry.
     */
    private fun finish() {
        TaskRegistry.unregister(this@TaskRunner)
        logInfo("Finished executed a task, ${taskInfo.simpleInfoStr()}")
    }

    fun execute() {
        launchIo {
            try {
                if (checkCanceled()) return@launchIo
                // With no adapter this yields null and still counts as success.
                val result = getHandler()?.executeTask(taskInfo)

                onSuccess(result)
            } catch (e: Exception) {
                // Example: with max 3, a throw at count 2 retries and a throw at count 3 fails; a
                // max of 0 never retries.
                if (taskInfo.taskRetryCount < taskInfo.taskMaxRetryCount) {
                    onRetry()
                } else {
                    onFailed(e)
                }
            }
        }
    }

}

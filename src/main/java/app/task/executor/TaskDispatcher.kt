/*
 * Routes condition tasks between the database, an overdue scheduler and per-condition executors.
 * Persist-type tasks are inserted into the database. restartDbObserve collects waiting rows from
 * the database, skips any whose queryID is already in TaskRegistry, and sends the rest through
 * dispatchTask. Runtime-type tasks go straight to an executor through processTask. Both submit
 * paths check overdue state first: an overdue task is marked canceled and its business callbacks
 * receive onStart with the parsed request; otherwise an overdue timer is armed before submission.
 * resumeTask and removeTask look up a running task by queryID to resume it, re-run it, or cancel
 * it and delete its row.
 */
package app.task.executor

import app.callback2.CallbackRegistry
import app.coroutine.OverdueTaskScheduler
import app.coroutine.launchMain
import app.coroutine.logInfo
import app.taskdb.TaskDbCache
import biz.rallazo.registry.AdapterRegistry
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import conditiontask.ConditionTasks
import conditiontask.runner.TaskRunner
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

object TaskDispatcher {

    /**
     * Holds the current collection job so restartDbObserve can cancel the previous observer before
     * starting a new one, keeping a single collector dispatching database rows.
     */
    private var dbObserveJob: Job? = null

    /**
     * Returns true only when TaskRegistry holds no runner for the queryID; a registered runner
     * means the row changed while the task is executing, so it is logged and filtered out.
     */
    private fun isNotRunning(task: TaskInfo): Boolean {
        val noNeedSkip = TaskRegistry.getTask(task.queryID) == null
        if (!noNeedSkip) {
            logInfo("Db updates, but task ${task.queryID} is in executing, discard!")
        }
        return noNeedSkip
    }

    /**
     * Task types other than PERSIST and RUNTIME fall into the empty branch and are ignored without
     * logging.
     */
    fun dispatchByType(task: TaskInfo) {
        launchMain {
            when (task.taskType) {
                TaskType.PERSIST -> persistTask(task)
                TaskType.RUNTIME -> processTask(task)
                else -> {}
            }
        }
    }

    suspend fun dispatchTask(task: TaskInfo) {
        val overdueMgr = OverdueTaskScheduler

        // The overdue check comes before scheduling, so an already expired task never reaches an
        // executor or arms a timer.
        if (overdueMgr.isOverdue(task)) {
            handleOverdue(task)
            return
        }

        overdueMgr.scheduleOverdue(task) {
            handleOverdue(task)
        }

        // With no executor for the waiting condition, the safe call skips submission, but the
        // version update and the overdue timer have already taken effect.
        val executor = ConditionExecutorRegistry.getExecutor(task.taskWaitingCondition)
        task.updateTaskVersion()
        logInfo("Update task version")
        executor?.submit(TaskRunner(task))
    }

    suspend fun processTask(task: TaskInfo) {
        // Unlike dispatchTask, this marks the task processing before the overdue check and does
        // not update the task version.
        task.markProcessing()
        val overdueMgr = OverdueTaskScheduler

        if (overdueMgr.isOverdue(task)) {
            handleOverdue(task)
            return
        }

        overdueMgr.scheduleOverdue(task) {
            handleOverdue(task)
        }

        val runTask = TaskRunner(task)
        val executor = ConditionExecutorRegistry.getExecutor(task.taskWaitingCondition)
        logInfo("Send runtime-task to $executor, ${task.simpleInfoStr()}")
        executor?.submit(runTask)
    }

    suspend fun reexecuteByQueryId(queryID: String) {
        val currentDao = TaskDbCache.getTaskDb()?.getCurrentDao()
        val currentTasks = currentDao?.getTasksByQueryId(queryID)
        // Only the first row matching the queryID is considered.
        val task = currentTasks?.firstOrNull()

        if (task == null) {
            logInfo("Skip re-execute task because this task can not be found in db")
            return
        }

        // A task from another version or in a final state may run again
        return if (task.taskVersion != ConditionTasks.userId ||
            task.taskStatus == TaskStatus.SUCCEED ||
            task.taskStatus == TaskStatus.FAILED ||
            task.taskStatus == TaskStatus.CANCELED
        ) {
            // For example, a row whose version equals userId and whose status is PROCESSING is
            // skipped, while a FAILED row with the same version is reset and dispatched again.
            task.resetStatus()
            dispatchTask(task)
            logInfo("Re execute task, ${task.simpleInfoStr()}")
        } else {
            logInfo("Skip re-execute task because this task is in proceeding, ${task.simpleInfoStr()}")
        }
    }

    fun resumeTask(queryID: String) {
        // isBlank already covers the empty case; any blank id returns without launching.
        if (queryID.isEmpty() || queryID.isBlank()) {
            return
        }

        launchMain {
            // A task held in TaskRegistry is only moved from CANCELED back to processing;
            // otherwise the database copy goes through the re-execute checks.
            val task = findRunningTask(queryID)
            if (task == null) {
                reexecuteByQueryId(queryID)
            } else {
                markProcessingFromCancel(task)
            }
        }
    }

    fun removeTask(queryID: String) {
        if (queryID.isEmpty() || queryID.isBlank()) {
            return
        }

        launchMain {
            // Cancelling only marks the in-memory task. The database row is deleted afterwards
            // whether or not a runner was found.
            findRunningTask(queryID)?.let { task ->
                cancelTask(task)
            }

            TaskDbCache.getTaskDb()
                ?.getCurrentDao()
                ?.deleteByQueryId(queryID)

            logInfo("Remove task, task queryID: $queryID")
        }
    }

    fun findRunningTask(queryID: String): TaskInfo? {
        val runner = TaskRegistry.getTask(queryID) ?: return null
        return runner.taskInfo
    }

    suspend fun handleOverdue(task: TaskInfo) {
        logInfo("Task dispatched overdue, max ${task.expireTime}s, ${task.simpleInfoStr()}")

        // The task is marked canceled before callbacks are notified. If no adapter is registered
        // or parseRequest yields null, no callback fires.
        task.markCanceled()
        val request = AdapterRegistry.find(task.taskBizID)?.parseRequest(task)

        request?.let {
            CallbackRegistry.getCallbacks(task.taskBizID)?.forEach {
                it.onStart(request)
            }
        }
    }

    fun restartDbObserve() {
        dbObserveJob?.cancel("User info updates, restart db observe flow")
        dbObserveJob = launchMain {
            // If the database or DAO is unavailable, the launched job finishes at once without
            // observing anything.
            TaskDbCache.getTaskDb()?.getCurrentDao()?.getWaitingTasks()?.collect { tasks ->
                if (tasks == null) return@collect

                val nps = tasks.filter {
                    isNotRunning(it)
                }

                if (nps.isEmpty()) {
                    return@collect
                }

                logInfo("Db updates, tasks: $nps")
                nps.forEach {
                    // Each unregistered waiting task is marked processing before it goes through
                    // the overdue check and submission.
                    it.markProcessing()
                    dispatchTask(it)
                }
            }
        }
    }

    suspend fun persistTask(task: TaskInfo) {
        val dao = TaskDbCache.getTaskDb()?.getCurrentDao()
        // Only inserts; this method does not schedule or submit the task.
        dao?.insert(task)
        logInfo("Save persist-task to db, " + task.simpleInfoStr())
    }

    suspend fun cancelTask(task: TaskInfo) {
        task.markCanceled()
        logInfo("Mark proceeding task status to CANCEL, ${task.simpleInfoStr()}")
    }

    suspend fun markProcessingFromCancel(task: TaskInfo) {
        // Any status other than CANCELED is left unchanged and only logged.
        return if (task.taskStatus != TaskStatus.CANCELED) {
            logInfo("Skip re-execute task because this task is in proceeding, ${task.simpleInfoStr()}")
        } else {
            task.markProcessing()
            logInfo("Mark proceeding task status from CANCEL to PROCESSING, ${task.simpleInfoStr()}")
        }
    }
}

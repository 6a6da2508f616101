package peldaren

import app.countdown.PendingSlcTaskRepo
import app.log.LoggerFacade
import app.slc.SlcServiceHolder
import app.slc.SlcUtils
import order.HovOrderSlcData
import coroutine.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the selfie check of each pending server task that is not shown as a countdown badge
 * (trigger type 2 is PendingTaskObserver's): once per task id, while it has not expired.
 */
object PendingSlcStarter {

    private const val LOG_TAG = "PendingSlcStarter"

    private val startedTaskIds = mutableSetOf<String>()

    suspend fun observePendingTasks() {
        PendingSlcTaskRepo.tasksFlow.collect { list ->
            val due = list.filter { isDue(it) }
            withContext(AppDispatchers.main()) {
                due.forEach {
                    LoggerFacade.info(LOG_TAG) { "observePendingTasks() >>> start ${it.taskId}" }
                    SlcServiceHolder.getService().startCheck(it)
                }
            }
        }
    }

    private fun isDue(task: HovOrderSlcData): Boolean {
        val taskId = task.taskId ?: return false
        if (task.triggerType == 2) return false
        val expireAt = task.maxExpireTime
        if (expireAt != null && SlcUtils.isExpired(expireAt)) return false
        return synchronized(startedTaskIds) { startedTaskIds.add(taskId) }
    }
}

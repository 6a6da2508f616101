package app.coroutine

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Manage timers if the task is overdue
 */
object OverdueTaskScheduler {

  private val overdueJobs = ConcurrentHashMap<String, Job>()

  /**
   * Checks if a [TaskInfo] is over due after it was scheduled, executes the [overdueCallback]
   */
  fun scheduleOverdue(taskInfo: TaskInfo, overdueCallback: suspend () -> Unit) {
    // Cancel any earlier timer for this task ID, so rescheduling leaves only one pending callback.
    overdueJobs[taskInfo.taskID]?.cancel()

    val delayMillisecond = remainingMillis(taskInfo)
    val overdueJob = launchIo {
      // A zero or negative delay returns at once, so an already expired task fires immediately.
      delay(delayMillisecond)

      if (isActive) {
        // Status is read when the timer fires, not when it was scheduled.
        when (taskInfo.taskStatus) {
          TaskStatus.FAILED, TaskStatus.CANCELED, TaskStatus.SUCCEED,
          ->
            return@launchIo
          else -> {}
        }
        overdueCallback()
      }
    }
    overdueJobs[taskInfo.taskID] = overdueJob
  }

  /**
   * Calculate remaining time for a [TaskInfo] since it was scheduled
   */
  private fun remainingMillis(taskInfo: TaskInfo): Long {
    // This is time elapsed since creation. Example: expireTime 60 s, created 15000 ms ago gives
    // 60000 - 15000 = 45000 ms left.
    val remainingTimeMillis =
      System.currentTimeMillis() - taskInfo.taskCreateTimeStamp.toLong()
    val expireMillis = taskInfo.expireTime * 1000
    return expireMillis - remainingTimeMillis
  }

  /**
   * Checks if the [TaskInfo] is over due
   */
  fun isOverdue(taskInfo: TaskInfo): Boolean {
    val remainingMillis = remainingMillis(taskInfo)
    // Exactly zero counts as overdue.
    return remainingMillis <= 0L
  }
}

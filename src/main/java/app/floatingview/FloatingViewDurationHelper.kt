/*
 * Runs a five-second countdown on the main dispatcher and calls completeCallback when it ends.
 * start restarts the countdown, pause records the elapsed time and cancels the job, and reset
 * clears both fields and cancels the job.
 */
package app.floatingview

import app.log.LoggerFacade
import app.coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class FloatingViewDurationHelper(
  val completeCallback: () -> Unit,
) {
  var startTime = 0L

  var pausedElapsed = 0L

  private var job: Job? = null

  private fun cancelJob() {
    job?.cancel()
    job = null
  }

  private fun startJob() {
    job?.cancel()
    job = GlobalScope.launch(AppDispatchers.main()) {
      LoggerFacade.debug(TAG) { "delay:${durationLimitMillis - pausedElapsed}" }
      // The wait is the limit minus pausedElapsed. Because start calls pause first, restarting a
      // running timer shortens the next wait: restarted 2000 ms after starting, the new job waits
      // 5000 - 2000 = 3000 ms.
      delay(durationLimitMillis - pausedElapsed)
      completeCallback()
    }
  }

  fun pause() {
    // Before the first start or after reset, pause returns here and leaves pausedElapsed
    // unchanged.
    if (startTime <= 0) return
    pausedElapsed = System.currentTimeMillis() - startTime
    LoggerFacade.debug(TAG) { "pause:$pausedElapsed" }
    cancelJob()
  }

  fun reset() {
    LoggerFacade.debug(TAG) { "reset" }
    startTime = 0
    pausedElapsed = 0
    cancelJob()
  }

  fun start() {
    LoggerFacade.debug(TAG) { "start" }
    pause()
    startTime = System.currentTimeMillis()
    startJob()
  }

  companion object {

    private const val TAG = "FloatingViewDurationHelper"

    val durationLimitMillis = TimeUnit.SECONDS.toMillis(5)
  }
}

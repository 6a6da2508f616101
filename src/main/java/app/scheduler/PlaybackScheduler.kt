/*
 * Runs a periodic refresh that sends the current request through AppRuntime. scheduleRefresh fires
 * first after 5 seconds, and each run then reschedules itself every intervalSeconds while its
 * generation is current. cancelScheduled bumps the generation and cancels the pending future.
 */
package app.scheduler

import action2.AppRuntime
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

object PlaybackScheduler {
  var scheduledFuture: Future<*>? = null

  private var chainGeneration = 0

  // 刷新间隔(s)，0表示禁用周期刷新
  var intervalSeconds: Long = 30

  fun flushPending() {
    if (AppRuntime.isReady()) {
      AppRuntime.requests().current()?.sendNow()
    }
  }

  fun scheduleRefresh() {
    if (!isEnabled()) return
    // The captured generation stops a chain started before a cancel from rescheduling.
    val generation = synchronized(this) { chainGeneration }

    scheduledFuture = AppRuntime.scheduler().schedule(object : Runnable {
      override fun run() {
        // When AppRuntime is not ready, the chain ends without rescheduling.
        if (AppRuntime.isReady()) {
          AppRuntime.requests().current()?.sendNow()

          // 重新调度下一次执行
          synchronized(this@PlaybackScheduler) {
            if (generation == chainGeneration) {
              scheduledFuture = AppRuntime.scheduler().schedule(this, intervalSeconds, TimeUnit.SECONDS)
            }
          }
        }
      }
    }, 5, TimeUnit.SECONDS)
  }

  fun cancelScheduled() {
    synchronized(this) {
      chainGeneration++
      scheduledFuture?.let {
        if (!it.isCancelled && !it.isDone) {
          it.cancel(true)
        }
      }
    }
  }

  fun isEnabled(): Boolean {
    return intervalSeconds > 0L
  }

}

/*
 * Location monitor that fetches on a fixed schedule. A one-thread scheduled executor runs a fetch
 * immediately, then every interval seconds from Config (5 by default).
 */
package app.location

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TimeStrategyLocationMonitor(private val config: Config) : BaseLocationMonitor() {

    private var executor: ScheduledExecutorService? = null

    private val intervalSeconds: Long = config.interval

    override val tag: String
        get() = TAG

    companion object {
        const val TAG = "TimeStrategyLocationMonitor"
    }

    override fun startTimer() {
        executor = Executors.newScheduledThreadPool(1).apply {
            scheduleAtFixedRate({
                refetchLocation()
                fetchLocation()
                scheduleNextFetch(intervalSeconds)
            }, 0, intervalSeconds, TimeUnit.SECONDS)
        }
    }

    override fun stopTimer() {
        // shutdownNow interrupts a running tick. Clearing the field lets a later start create a
        // fresh executor, because a shut-down executor accepts no new tasks.
        runCatching { executor?.shutdownNow() }
        executor = null
    }

    data class Config(
        val interval: Long = 5L,
    ) {
        companion object
    }
}

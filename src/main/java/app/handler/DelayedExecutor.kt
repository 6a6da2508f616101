package app.handler

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Runs the SDK's deferred work on one background thread, now or after a delay. */
object DelayedExecutor {
    private val executor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "luban-delayed").apply { isDaemon = true } }
    }

    @JvmStatic
    fun execute(block: () -> Unit) {
        executor.execute(guard(block))
    }

    @JvmStatic
    fun executeDelayed(block: () -> Unit, delayMs: Long) {
        executor.schedule(guard(block), delayMs, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runDelayed(block: () -> Unit, delayMs: Long) = executeDelayed(block, delayMs)

    private fun guard(block: () -> Unit) = Runnable {
        try {
            block()
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }
}

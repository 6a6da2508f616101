/*
 * Runs tasks on one named single-thread scheduled pool, and also drives a repeating ping loop
 * whose interval is re-read from a supplier on every pass. The standard ScheduledExecutorService
 * methods pass straight through to that pool. scheduleWithDynamicRate launches the loop as a
 * coroutine whose dispatcher is the same pool, so the loop's task and any other submitted work run
 * one at a time on that single thread. shutdown stops the loop and its scope before it stops the
 * pool.
 */
package okhttp3.internal.ws

import app.log.LoggerFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.internal.threadFactory
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The supplier is called on the pool thread once per loop pass, so it must return quickly.
 */
class DynamicIntervalExecutor(name: String, private var getPingIntervalMillis: () -> Long) :
    ScheduledExecutorService {

    /**
     * The one live ping loop, replaced on each scheduleWithDynamicRate call.
     */
    private var job: Job? = null
    /**
     * One core thread made by the threadFactory with daemon false, so the loop and every other
     * task run one after another.
     */
    private val mExecutorService = ScheduledThreadPoolExecutor(1, threadFactory(name, false))
    /**
     * With a SupervisorJob, a failed loop (for example task.run() throwing) does not cancel the
     * scope, so a later scheduleWithDynamicRate can still launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + mExecutorService.asCoroutineDispatcher())

    override fun execute(task: Runnable) {
        LoggerFacade.info(TAG) { "Executing task." }
        mExecutorService.execute(task)
    }

    override fun schedule(command: Runnable?, delay: Long, unit: TimeUnit?): ScheduledFuture<*>? {
        LoggerFacade.info(TAG) { "Scheduling task with delay: $delay ${unit?.name}" }
        return mExecutorService.schedule(command, delay, unit)
    }

    // Runs the task repeatedly, re-reading the interval before every run.
    fun scheduleWithDynamicRate(task: Runnable) {
        LoggerFacade.info(TAG) { "Starting executor with dynamic rate." }
        // Cancels any earlier loop so that only one loop pings. Because both loops share one
        // thread, the old loop is parked, not running, and it ends at its next resumption.
        job?.cancel()
        job = coroutineScope.launch {
            while (isActive) {
                val intervalMillis = getPingIntervalMillis()
                // A zero or negative interval sends no ping; the interval is read again a second
                // later, so pings come back when the settings give a positive interval again.
                if (intervalMillis <= 0L) {
                    delay(1000L)
                    continue
                }
                LoggerFacade.info(TAG) { "Executing task with interval: $intervalMillis ms" }
                // The next read happens after the run plus the delay, so with a 30000 ms interval
                // and a run of 200 ms, runs start about 30200 ms apart. This is a fixed delay, not
                // a fixed rate.
                task.run()
                // Suspends without blocking the pool thread, so other queued tasks can run during
                // the wait.
                delay(intervalMillis)
            }
        }
    }

    /**
     * Cancels the loop before shutting the pool, so the loop's delay does not resume on a stopped
     * executor.
     */
    override fun shutdown() {
        job?.cancel()
        coroutineScope.cancel()
        mExecutorService.shutdown()
        LoggerFacade.info(TAG) { "Executor has been shut down." }
    }

    private companion object {

        private const val TAG = "Push#DynamicIntervalExecutor"
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit?): Boolean {
        return mExecutorService.awaitTermination(timeout, unit)
    }

    override fun isShutdown(): Boolean {
        return mExecutorService.isShutdown
    }

    override fun isTerminated(): Boolean {
        return mExecutorService.isTerminated
    }

    /**
     * Tasks scheduled here belong to the pool alone, so cancelling the ping loop does not touch
     * them. Only the shutdown methods stop them.
     */
    override fun scheduleAtFixedRate(
        command: Runnable?,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit?
    ): ScheduledFuture<*> {
        return mExecutorService.scheduleAtFixedRate(command, initialDelay, period, unit)
    }

    override fun scheduleWithFixedDelay(
        command: Runnable?,
        initialDelay: Long,
        delay: Long,
        unit: TimeUnit?
    ): ScheduledFuture<*> {
        return mExecutorService.scheduleWithFixedDelay(command, initialDelay, delay, unit)
    }

    override fun shutdownNow(): MutableList<Runnable> {
        return mExecutorService.shutdownNow()
    }

    /**
     * Submitted tasks queue behind the ping loop on the same thread, so a long task pushes back
     * the next ping.
     */
    override fun <T : Any?> submit(task: Callable<T?>?): Future<T?> {
        return mExecutorService.submit(task)
    }

    override fun <T : Any?> invokeAll(
        tasks: MutableCollection<out Callable<T?>?>?
    ): MutableList<Future<T?>?> {
        return mExecutorService.invokeAll(tasks)
    }

    override fun <T : Any?> invokeAll(
        tasks: MutableCollection<out Callable<T?>?>?,
        timeout: Long,
        unit: TimeUnit?
    ): MutableList<Future<T?>?> {
        return mExecutorService.invokeAll(tasks, timeout, unit)
    }

    override fun <T : Any?> invokeAny(tasks: MutableCollection<out Callable<T?>?>?): T? {
        return mExecutorService.invokeAny(tasks)
    }

    override fun <T : Any?> invokeAny(
        tasks: MutableCollection<out Callable<T?>?>?,
        timeout: Long,
        unit: TimeUnit?
    ): T? {
        return mExecutorService.invokeAny(tasks, timeout, unit)
    }

    override fun <T : Any?> submit(task: Runnable?, result: T?): Future<T?> {
        return mExecutorService.submit(task, result)
    }

    override fun <V : Any?> schedule(callable: Callable<V?>?, delay: Long, unit: TimeUnit?): ScheduledFuture<V?> {
        return mExecutorService.schedule(callable, delay, unit)
    }

    override fun submit(task: Runnable?): Future<*> {
        return mExecutorService.submit(task)
    }
}

/*
 * Extends ThreadPoolExecutor to surface exceptions that submitted tasks would otherwise hide
 * inside their futures.
 */
package app.thread

import monitor.core.MonitorHub
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ReportingThreadPool(
    corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long,
    unit: TimeUnit?, workQueue: BlockingQueue<Runnable>?, threadFactory: ThreadFactory?
) : ThreadPoolExecutor(
    corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
    threadFactory
) {
    override fun afterExecute(r: Runnable, t: Throwable?) {
        super.afterExecute(r, t)
        var thrown: Throwable? = null
        // If the Runnable was submitted to an ExecutorService, then it
        // was wrapped with a FutureTask.
        if (t == null && r is Future<*>) {
            // Only finished, uncancelled futures are queried, so get() returns at once instead of
            // blocking the worker.
            if (r.isDone && !r.isCancelled) {
                try {
                    r.get()
                } catch (ce: InterruptedException) {
                    // ignore
                } catch (ee: ExecutionException) {
                    // The cause is the task's own exception, unwrapped from ExecutionException.
                    thrown = ee.cause
                } catch (throwable: Throwable) {
                    // ignore
                }
            }
        }
        // Rethrowing happens only while monitoring is enabled; the exception escapes afterExecute
        // on the worker thread, which then ends and passes it to the uncaught exception handler.
        if (thrown != null && MonitorHub.enabled) {
            throw RuntimeException(thrown)
        }
    }
}

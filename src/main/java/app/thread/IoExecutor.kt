/*
 * Holds one shared I/O thread pool whose threads, core ones included, exit after ten idle seconds.
 */
package app.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object IoExecutor {

    private val cpuCount: Int = Runtime.getRuntime().availableProcessors()
    /**
     * Core size is cpuCount + 1 clamped to 4..9; with 8 CPUs it is 9, and the maximum is max(9,
     * 17) = 17.
     */
    private val corePoolSize: Int = Math.max(4, Math.min(cpuCount + 1, 9))
    private val maxPoolSize: Int = Math.max(corePoolSize, cpuCount * 2 + 1)
    private val executor = ReportingThreadPool(
        corePoolSize,
        maxPoolSize,
        10,
        TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(), NamedThreadFactory("thread-io")
    )

    fun getExecutor(): ExecutorService {
        return executor
    }

    init {
        executor.allowCoreThreadTimeOut(true)
    }

}

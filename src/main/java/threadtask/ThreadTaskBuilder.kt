package threadtask

import app.thread.NamedThreadFactory
import com.dalveren.threadpool.ThreadPoolType
import exceptions.GlobalExceptionHandler
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory

/**
 * Builds one task for a thread pool of the given type (IO unless set) and submits it there.
 */
class ThreadTaskBuilder<T> {

    private var type = ThreadPoolType.IO
    private var task: (() -> T)? = null

    fun withType(type: ThreadPoolType): ThreadTaskBuilder<T> = apply { this.type = type }

    fun withTask(task: () -> T): ThreadTaskBuilder<T> = apply { this.task = task }

    fun submit(): Future<T> {
        val block = checkNotNull(task) { "no task" }
        return poolOf(type).submit(Callable { block() })
    }

    companion object {
        private val pools = ConcurrentHashMap<ThreadPoolType, ExecutorService>()

        private fun threads(name: String): ThreadFactory {
            val named = NamedThreadFactory(name)
            return ThreadFactory { r ->
                named.newThread(r).apply { uncaughtExceptionHandler = GlobalExceptionHandler.getInstance() }
            }
        }

        private fun poolOf(type: ThreadPoolType): ExecutorService = pools.getOrPut(type) {
            when (type) {
                ThreadPoolType.IO -> Executors.newCachedThreadPool(threads("pool-io"))
                ThreadPoolType.CPU -> Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), threads("pool-cpu"))
                ThreadPoolType.Single -> Executors.newSingleThreadExecutor(threads("pool-single"))
            }
        }
    }
}

package app.thread

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine dispatcher that runs its blocks on the given executor.
 */
class ExecutorDispatcher(private val executor: ExecutorService) : CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }

    fun getExecutor(): ExecutorService = executor

    override fun toString(): String = "ExecutorDispatcher[$executor]"
}

/*
 * Wraps a thread-pool type as a coroutine dispatcher: every block goes to TaskDispatcher with
 * poolType, and contexts built from it carry SafeGlobalScope's exception handler.
 */
package app.handler

import com.dalveren.threadpool.ThreadPoolType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 基于 ThreadPool 的 CoroutineDispatcher
 */
class PoolDispatcher(val poolType: ThreadPoolType) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        TaskDispatcher.dispatch(block, poolType)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        // The handler is added after context, so it replaces any handler the caller supplied.
        return super.plus(context + SafeGlobalScope.exceptionHandler)
    }

    companion object
}

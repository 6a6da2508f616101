/*
 * Runs a Runnable on the receiver dispatcher as a root coroutine of SafeGlobalScope, after an
 * optional delay, and returns the Job.
 */
package app.handler

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 延迟执行 runnable 方法
 */
fun CoroutineDispatcher.launchDelayed(time: Long, runnable: Runnable): Job = SafeGlobalScope.launch(
    this
) {
    // Cancelling the Job during this wait means the runnable never runs.
    delay(time)
    runnable.run()
}

/**
 * 派发 Runnable 到指定线程类型执行
 */
fun CoroutineDispatcher.launch(runnable: Runnable) = this.launchDelayed(0, runnable)

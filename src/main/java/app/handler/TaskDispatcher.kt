/*
 * Runs Runnables on a thread pool of the given type through ThreadTaskBuilder. Exceptions thrown
 * by the task are sent to ErrorReporter, rejected submissions are only logged, and other
 * submission failures are reported, so dispatch itself never throws.
 */
package app.handler

import com.dalveren.luban.base.logger.LLog
import com.dalveren.threadpool.ThreadPoolType
import threadtask.ThreadTaskBuilder
import java.util.concurrent.RejectedExecutionException

object TaskDispatcher {

    fun dispatch(task: Runnable, type: ThreadPoolType) {
        try {
            ThreadTaskBuilder<Unit>().withType(type).withTask {
                try {
                    task.run()
                } catch (ex: Throwable) {
                    ErrorReporter.report(ex)
                }
            }.submit()
        } catch (ex: RejectedExecutionException) {
            LLog.i("ThreadPoolUtils", ex, "dispatch failed")
        } catch (ex: Throwable) {
            ErrorReporter.report(ex)
        }
    }

    fun dispatchIo(task: Runnable) = dispatch(task, ThreadPoolType.IO)
}

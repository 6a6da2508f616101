package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 基于 Handler 的改造，允许设置为 async = true 时，插入 message 的时候设置 async = true
 *
 * @param async 设置为 true 会在 Android 5.1+（API 22）以上推送一个异步 Message，插队优先消费
 */
open class AsyncHandler(looper: Looper, private val async: Boolean = false) : Handler(looper) {
    /**
     * Errors from callbacks are reported, not rethrown, so the looper keeps running.
     */
    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        return try {
            // Below API 22 messages stay synchronous even when async is set.
            if (Build.VERSION.SDK_INT >= 22 && async) {
                msg.isAsynchronous = true
            }
            super.sendMessageAtTime(msg, uptimeMillis)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
            // False tells the caller the message was not queued.
            false
        }
    }
}

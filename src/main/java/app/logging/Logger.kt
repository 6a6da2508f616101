package app.logging

import android.content.Context
import android.util.Log
import app.log.LoggerFacade

/**
 * The media SDK's logger (called through app.log3.MediaLog): each line goes to the app's
 * LoggerFacade under one tag, errors with their stack trace.
 */
object Logger {
    private const val TAG = "SysaLia"

    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun debug(message: String) = LoggerFacade.debug(TAG) { message }

    @JvmStatic
    fun verbose(message: String) = LoggerFacade.verbose(TAG) { message }

    @JvmStatic
    fun info(message: String) = LoggerFacade.info(TAG) { message }

    @JvmStatic
    fun notice(message: String) = LoggerFacade.warn(TAG) { message }

    @JvmStatic
    fun error(throwable: Throwable?, message: String) =
        LoggerFacade.error(TAG) { if (throwable == null) message else message + '\n' + Log.getStackTraceString(throwable) }

    /**
     * [withStackTrace] adds the throwable's stack trace, [withCallStack] the caller's, and the extra
     * values follow the message.
     */
    @JvmStatic
    fun errorWithOptions(
        throwable: Throwable?,
        message: String,
        withStackTrace: Boolean,
        withCallStack: Boolean,
        vararg extras: Any?,
    ) = LoggerFacade.error(TAG) {
        val text = StringBuilder(message)
        if (extras.isNotEmpty()) text.append(' ').append(extras.joinToString())
        if (withStackTrace && throwable != null) text.append('\n').append(Log.getStackTraceString(throwable))
        if (withCallStack) text.append('\n').append(Log.getStackTraceString(Throwable("call stack")))
        text.toString()
    }
}

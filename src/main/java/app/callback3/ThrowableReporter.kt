package app.callback3

import app.log.LoggerFacade
import android.util.Log

/**
 * Writes an error of the core-server link to the app log with its stack trace (the second
 * reporter beside ErrorReporter's non-fatal report).
 */
object ThrowableReporter {
    fun report(throwable: Throwable, customMsg: String?) {
        LoggerFacade.error("CoreServer") { "${customMsg.orEmpty()}\n${Log.getStackTraceString(throwable)}" }
    }
}

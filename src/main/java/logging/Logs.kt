package logging

import android.util.Log
import app.log.LoggerFacade
import app.tracking3.LogModule2

/** The app log under the short name callers use (log.info(TAG) { ... }). */
val log: LoggerFacade = LoggerFacade

fun debug(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)

fun info(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

fun warn(tag: String, msgProvider: () -> String) = LoggerFacade.warn(tag, msgProvider)

/** The A/B-testing store's debug log. */
object AbtLog {
    @JvmStatic
    fun log(tag: String, msg: String) = LoggerFacade.debug(tag) { msg }

    @JvmStatic
    fun info(tag: String, msg: String) = LoggerFacade.info(tag) { msg }

    @JvmStatic
    fun warn(tag: String, msg: String) = LoggerFacade.warn(tag) { msg }

    @JvmStatic
    fun error(tag: String, msg: String) = LoggerFacade.error(tag) { msg }
}

/** The tracking SDK's log sink when none is set: each line goes to the app log at its priority. */
class DefaultLogModule : LogModule2 {
    override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
        val text = if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr)
        when (priority) {
            Log.VERBOSE -> LoggerFacade.verbose(tag) { text }
            Log.DEBUG -> LoggerFacade.debug(tag) { text }
            Log.INFO -> LoggerFacade.info(tag) { text }
            Log.WARN -> LoggerFacade.warn(tag) { text }
            else -> LoggerFacade.error(tag) { text }
        }
    }
}

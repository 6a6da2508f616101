package logging

import app.log.LoggerFacade

/** The error and debug log the SDK screens write through. */
object ErrorLogger {
    @JvmStatic
    fun d(tag: String, msg: String) = LoggerFacade.debug(tag) { msg }

    /** An error line under [tag]. */
    @JvmStatic
    fun log(tag: String, msg: String) = LoggerFacade.error(tag) { msg }

    @JvmStatic
    fun logException(tag: String, e: Throwable) = LoggerFacade.error(tag) { android.util.Log.getStackTraceString(e) }
}

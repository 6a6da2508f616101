package bratemex

import app.log.LoggerFacade

/** The media SDK's logger under the SDK's own package: its lines go to the app's log. */
object MmsLogger {
    @JvmStatic
    fun debug(tag: String, message: String) = LoggerFacade.debug(tag) { message }

    @JvmStatic
    fun info(tag: String, message: String) = LoggerFacade.info(tag) { message }

    @JvmStatic
    fun logInfo(tag: String, message: String) = LoggerFacade.info(tag) { message }

    @JvmStatic
    fun error(tag: String, message: String) = LoggerFacade.error(tag) { message }
}

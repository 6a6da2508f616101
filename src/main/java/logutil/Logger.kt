package logutil

import app.log.LoggerFacade

/** The configuration center's logger: its lines go to the app's log. */
object Logger {
    @JvmStatic
    fun d(tag: String, message: String) = LoggerFacade.debug(tag) { message }
}

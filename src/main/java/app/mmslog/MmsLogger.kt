package app.mmslog

import app.log.LoggerFacade

/** The media SDK's logger: its lines go to the app's log. */
object MmsLogger {
    fun info(tag: String, message: String) = LoggerFacade.info(tag) { message }

    fun errorWithThrowable(tag: String, message: String, throwable: Throwable) =
        LoggerFacade.error(tag) { "$message: $throwable" }
}

package logger

import app.log.LoggerFacade

/** The app log in the call form this package's importers use (ApiLog.info(tag) { msg }). */
object ApiLog {
    @JvmStatic
    fun debug(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)

    @JvmStatic
    fun info(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

    @JvmStatic
    fun warn(tag: String, msgProvider: () -> String) = LoggerFacade.warn(tag, msgProvider)

    @JvmStatic
    fun error(tag: String, msgProvider: () -> String) = LoggerFacade.error(tag, msgProvider)
}

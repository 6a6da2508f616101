package log

import app.log.LoggerFacade

/** An info line of the app log whose message is built only when it is written. */
fun loggerInfo(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

fun logInfo(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

fun logError(tag: String, msgProvider: () -> String) = LoggerFacade.error(tag, msgProvider)

fun logWarning(tag: String, msgProvider: () -> String) = LoggerFacade.warn(tag, msgProvider)

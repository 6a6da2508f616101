package log

import app.log.LoggerFacade

/** An info line of the app log whose message is built only when it is written. */
fun loggerInfo(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

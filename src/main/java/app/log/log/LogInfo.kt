package app.log.log

import app.log.LoggerFacade

fun logInfo(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

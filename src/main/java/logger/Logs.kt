package logger

import app.log.LoggerFacade

fun debug(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)

fun warn(tag: String, msgProvider: () -> String) = LoggerFacade.warn(tag, msgProvider)

fun error(tag: String, msgProvider: () -> String) = LoggerFacade.error(tag, msgProvider)

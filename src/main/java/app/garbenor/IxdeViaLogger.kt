package app.garbenor

import app.log.LoggerFacade

/**
 * The image CDN (IxdeVia) module's log: each line goes to the app's [LoggerFacade] under "IxdeVia/<tag>".
 */
object IxdeViaLogger {
    private fun tagOf(tag: String) = "IxdeVia/$tag"

    @JvmStatic
    fun logInfo(tag: String, msg: String) = LoggerFacade.info(tagOf(tag)) { msg }

    @JvmStatic
    fun logDebug(tag: String, msg: String) = LoggerFacade.debug(tagOf(tag)) { msg }

    @JvmStatic
    fun logError(tag: String, msg: String, throwable: Throwable?) =
        LoggerFacade.error(tagOf(tag)) { "$msg ${throwable?.stackTraceToString().orEmpty()}" }
}

package app.network11

import app.log.LoggerFacade

/** The APM event upload's log, on the app log under one tag. */
object Log2 {
    private const val TAG = "ApmEvent"

    fun logInfo(msg: String) = LoggerFacade.info(TAG) { msg }

    fun logWarning(tag: String, msg: String) = LoggerFacade.warn(tag) { msg }

    fun logError(e: Throwable) = LoggerFacade.error(TAG) { e.stackTraceToString() }

    fun logException(e: Throwable) = logError(e)

    fun d(e: Throwable) = LoggerFacade.debug(TAG) { e.stackTraceToString() }
}

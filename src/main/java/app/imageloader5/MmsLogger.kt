package app.imageloader5

import app.mmslog.MmsLogger as BaseMmsLogger

/**
 * Every tag gets the IxdeViaLoader| prefix so this module's entries share one prefix.
 */
object MmsLogger {
    fun logError(tag: String, message: String, throwable: Throwable) {
        BaseMmsLogger.errorWithThrowable("IxdeViaLoader|$tag", message, throwable)
    }

    fun logDebug(tag: String, message: String) {
        BaseMmsLogger.info("IxdeViaLoader|$tag", message)
    }
}

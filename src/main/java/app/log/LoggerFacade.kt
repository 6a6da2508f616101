/*
 * Sends every logging call to one replaceable AppLogger delegate. Until setDelegate is called, the
 * delegate is a no-op, so any calls made before then are dropped without error. Many alias names
 * and top-level functions all reduce to the five level methods, and those forward to the delegate.
 * Call setDelegate before init, because init forwards to whichever delegate is current.
 */
package app.log

import app.data.DateRange
import app.data.SdkConfig
import app.services.AppLogger

object LoggerFacade {

    /**
     * The default delegate ignores every call, including init, setUploadUrl and sendLog.
     */
    private var loggerHolder: AppLogger = object : AppLogger {
        override fun verbose(tag: String, msgProvider: () -> String) = Unit
        override fun info(tag: String, msgProvider: () -> String) = Unit
        override fun debug(tag: String, msgProvider: () -> String) = Unit
        override fun warn(tag: String, msgProvider: () -> String) = Unit
        override fun error(tag: String, msgProvider: () -> String) = Unit
        override fun init(config: SdkConfig) = Unit
        override fun setUploadUrl(uploadUrl: String) = Unit
        override fun sendLog(logCollectMsg: DateRange) = Unit
    }

    private var delegate: AppLogger = loggerHolder

    /**
     * Only swaps the target and does not call init on it. The caller must still call
     * LoggerFacade.init afterwards.
     */
    fun setDelegate(impl: AppLogger) {
        delegate = impl
    }

    @JvmStatic
    fun verbose(tag: String, msgProvider: () -> String) = delegate.verbose(tag, msgProvider)
    @JvmStatic
    fun info(tag: String, msgProvider: () -> String) = delegate.info(tag, msgProvider)
    @JvmStatic
    fun debug(tag: String, msgProvider: () -> String) = delegate.debug(tag, msgProvider)
    @JvmStatic
    fun warn(tag: String, msgProvider: () -> String) = delegate.warn(tag, msgProvider)
    @JvmStatic
    fun error(tag: String, msgProvider: () -> String) = delegate.error(tag, msgProvider)

    // The other names its callers use for the same levels.
    @JvmStatic
    fun d(tag: String, msgProvider: () -> String) = debug(tag, msgProvider)
    @JvmStatic
    fun D(tag: String, msgProvider: () -> String) = debug(tag, msgProvider)
    @JvmStatic
    fun logDebug(tag: String, msgProvider: () -> String) = debug(tag, msgProvider)
    @JvmStatic
    fun loggerDebug(tag: String, msgProvider: () -> String) = debug(tag, msgProvider)
    @JvmStatic
    fun log(tag: String, msgProvider: () -> String) = debug(tag, msgProvider)
    @JvmStatic
    fun i(tag: String, msgProvider: () -> String) = info(tag, msgProvider)
    @JvmStatic
    fun infoLog(tag: String, msgProvider: () -> String) = info(tag, msgProvider)
    @JvmStatic
    fun logInfo(tag: String, msgProvider: () -> String) = info(tag, msgProvider)
    @JvmStatic
    fun loggerInfo(tag: String, msgProvider: () -> String) = info(tag, msgProvider)
    @JvmStatic
    fun w(tag: String, msgProvider: () -> String) = warn(tag, msgProvider)
    @JvmStatic
    fun e(tag: String, msgProvider: () -> String) = error(tag, msgProvider)
    @JvmStatic
    fun logError(tag: String, msgProvider: () -> String) = error(tag, msgProvider)

    /**
     * Configures only the current delegate, so a delegate set later starts uninitialized.
     */
    fun init(config: SdkConfig) = delegate.init(config)
    fun updateUploadUrl(uploadUrl: String) = delegate.setUploadUrl(uploadUrl)
    fun sendLog(logCollectMsg: DateRange) = delegate.sendLog(logCollectMsg)
}

// The top-level forms some callers import (app.log.info and so on).
fun info(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

fun debug(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)

fun warn(tag: String, msgProvider: () -> String) = LoggerFacade.warn(tag, msgProvider)

fun error(tag: String, msgProvider: () -> String) = LoggerFacade.error(tag, msgProvider)

package app.log

import android.util.Log

/** `TAG fromLazy { msg }`: an info line whose message is built only when it is written. */
infix fun String.fromLazy(msgProvider: () -> String) = LoggerFacade.info(this, msgProvider)

/** The app log with named tag parameters (SLog.debug(tag = "x") { msg }). */
object SLog {
    @JvmStatic
    fun debug(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)

    @JvmStatic
    fun info(tag: String, msgProvider: () -> String) = LoggerFacade.info(tag, msgProvider)

    @JvmStatic
    fun warn(tag: String, msgProvider: () -> String) = LoggerFacade.warn(tag, msgProvider)

    @JvmStatic
    fun error(tag: String, msgProvider: () -> String) = LoggerFacade.error(tag, msgProvider)
}

/** Errors and warnings of the image loader. */
object ErrorLogger {
    @JvmStatic
    fun logError(tag: String, e: Throwable) = LoggerFacade.error(tag) { Log.getStackTraceString(e) }

    @JvmStatic
    fun logWarning(tag: String, msg: String) = LoggerFacade.warn(tag) { msg }
}

/** `TAG.debug { msg }`: a debug line under this tag. */
fun String.debug(msgProvider: () -> String) = LoggerFacade.debug(this, msgProvider)

/** `TAG.info { msg }`: an info line under this tag. */
fun String.info(msgProvider: () -> String) = LoggerFacade.info(this, msgProvider)

package app.logging

import android.content.Context
import app.log.LoggerFacade

/** The media-upload log: lines go to the app log under one tag once init has run. */
object LogWriter {
    private const val TAG = "MmsUpload"

    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun info(msg: String) = LoggerFacade.info(TAG) { msg }

    @JvmStatic
    fun warn(msg: String) = LoggerFacade.warn(TAG) { msg }

    @JvmStatic
    fun error(msg: String) = LoggerFacade.error(TAG) { msg }

    @JvmStatic
    fun debug(msg: String) = LoggerFacade.debug(TAG) { msg }
}

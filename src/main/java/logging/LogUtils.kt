package logging

import app.log.LoggerFacade

/** Debug-level logging with a lazily built message. */
object LogUtils {
    @JvmStatic
    fun log(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)
}

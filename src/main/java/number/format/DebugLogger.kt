package number.format

import app.log.LoggerFacade

/**
 * Debug-level logging through LoggerFacade, for the pop-up condition checks.
 */
object DebugLogger {

    @JvmStatic
    val instance: DebugLogger get() = this

    fun log(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)

    fun debug(tag: String, msgProvider: () -> String) = LoggerFacade.debug(tag, msgProvider)
}

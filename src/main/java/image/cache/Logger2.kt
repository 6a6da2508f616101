package image.cache

import app.log.LoggerFacade

/** The image monitor's log. */
object Logger2 {
    fun info(tag: String, msg: String) = LoggerFacade.info(tag) { msg }

    fun debug(tag: String, msg: String) = LoggerFacade.debug(tag) { msg }

    fun error(tag: String, msg: String) = LoggerFacade.error(tag) { msg }
}

package router.init

import app.builder.TaggedLogger
import app.log.LoggerFacade

/**
 * The router's log, written through the app's logger under the router's own tags.
 */
class RouterLogger : TaggedLogger {
    override fun debug(tag: String, message: String) = LoggerFacade.debug(tag) { message }

    override fun info(tag: String, message: String) = LoggerFacade.info(tag) { message }

    override fun warning(tag: String, message: String) = LoggerFacade.warn(tag) { message }

    override fun error(tag: String, message: String) = LoggerFacade.error(tag) { message }
}

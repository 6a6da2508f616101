package app.logprovider

import app.config.ConfigBundle
import app.log.Logger
import app.log.LoggerFacade

/** The file store's logger: its error lines go to the app log. */
object LoggerProvider {
    private val logger = object : Logger {
        override fun logError(context: ConfigBundle, tag: String, msg: String) = LoggerFacade.error(tag) { msg }

        override fun error(context: ConfigBundle, tag: String, msg: String) = LoggerFacade.error(tag) { msg }
    }

    @JvmStatic
    fun get(): Logger = logger
}

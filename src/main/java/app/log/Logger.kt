package app.log

import app.config.ConfigBundle

/** The file store's logger: error lines in the app log. */
interface Logger {
    fun logError(context: ConfigBundle, tag: String, msg: String) = LoggerFacade.error(tag) { msg }

    fun error(context: ConfigBundle, tag: String, msg: String) = logError(context, tag, msg)
}

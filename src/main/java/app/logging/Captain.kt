package app.logging

import app.config.ConfigBundle
import app.log.LoggerFacade

/** The storage layer's log: error lines, String.format'ed. */
class Captain private constructor() {
    fun e(baseContext: ConfigBundle, tag: String, format: String, vararg args: Any?) =
        LoggerFacade.error(tag) { if (args.isEmpty()) format else String.format(format, *args) }

    companion object {
        private val INSTANCE = Captain()

        @JvmStatic
        fun getInstance(): Captain = INSTANCE
    }
}

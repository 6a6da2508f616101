/*
 * Declares a logger that is initialized with an SDK config, logs per level through lazy message
 * providers, and uploads logs for a date range to a settable URL.
 */
package app.services

import app.data.DateRange
import app.data.SdkConfig

interface AppLogger {
    fun init(config: SdkConfig)

    fun debug(tag: String, stringProvider: () -> String)

    fun error(tag: String, stringProvider: () -> String)

    fun info(tag: String, stringProvider: () -> String)

    fun warn(tag: String, stringProvider: () -> String)

    fun verbose(tag: String, stringProvider: () -> String)

    fun sendLog(logCollectMsg: DateRange)

    fun setUploadUrl(uploadUrl: String)
}

/*
 * A listener for a config fetch that, on either completion or error, logs a message and then
 * unregisters itself from the shared config manager.
 */
package app.init4

import app.config4.ConfigHolder
import app.config4.ErrorCallback
import app.log.LoggerFacade

internal class ConfigFetchCallback : ErrorCallback {
    private fun removeListenerAndLog() {
        LoggerFacade.info("ConfigInitTask") { "on fetch config finished, start to update rn bundle." }
        val configManager = ConfigHolder.getConfigManager()
        configManager.unregister(this)
    }

    override fun onComplete() {
        removeListenerAndLog()
    }

    /**
     * The error code and message are ignored, so a failed fetch takes the same path as a completed
     * one.
     */
    override fun onError(code: Int, message: String?) {
        removeListenerAndLog()
    }
}

/*
 * Implements ICronetService by doing nothing but debug logging: it reports no config and no
 * initialization, passes HTTP configs through unchanged, drops registered listeners and claims no
 * call for Cronet.
 */
package com.dalveren.android.cronet.service

import app.cronet.CronetConfig2 as CronetBridge
import app.cronet.CronetConfig
import app.cronet.queue.HttpConfig
import logger.AppLogger
import com.dalveren.android.spear.SpearNoop
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import okhttp3.Call

@SpearNoop
class CronetServiceNoop :ICronetService {
    companion object {
        private const val TAG = "CronetServiceNoop"
    }

    /**
     * Null signals that no Cronet configuration is in effect.
     */
    override fun getCurrentCronetConfigs(): CronetConfig? {
        return null
    }

    override fun initCronet(bridge: CronetBridge) {
        AppLogger.debug(TAG) { "initCronet() >>> noop" }
    }

    override fun cronetInited(): Boolean {
        AppLogger.debug(TAG) { "cronetInited() >>> noop" }
        return false
    }

    /**
     * Returns the same config instance, so requests keep the settings they were given.
     */
    override fun interceptWithCronet(config: HttpConfig): HttpConfig {
        AppLogger.debug(TAG) { "interceptWithCronet() >>> noop" }
        return config
    }

    /**
     * The listener is neither stored nor ever invoked.
     */
    override fun registerCronetEventListener(listener: CronetEventListener) {
        AppLogger.debug(TAG) { "registerCronetEventListener() >>> noop" }
    }

    override fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        AppLogger.debug(TAG) { "registerQuicMetricsListener() >>> noop" }
    }

    /**
     * False whatever the call.
     */
    override fun isTakenByCronet(call: Call): Boolean {
        AppLogger.debug(TAG) { "isTakenByCronet() >>> noop" }
        return false
    }
}

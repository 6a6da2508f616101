/*
 * Exposes the app's Cronet networking layer through the ICronetService interface, passing every
 * call straight to CronetManager or CronetUtils with no state of its own. Callers set things up
 * through initCronet with a CronetConfig2, then use this type to rewrite request configs, read the
 * active config, attach event and QUIC metrics listeners, and ask whether a given OkHttp call
 * should be routed through Cronet.
 */
package com.dalveren.android.quic

import app.cronet.CronetConfig
import app.cronet.CronetConfig2
import app.cronet.queue.HttpConfig
import app.cronet2.CronetManager
import app.cronet2.CronetUtils
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.spear.SpearImpl
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import okhttp3.Call

@SpearImpl
class FoodCronetServiceImpl : ICronetService {

    override fun cronetInited(): Boolean = CronetManager.isEnabled()

    /**
     * Returns whatever config CronetManager produces for the input, so callers must use the
     * returned value rather than assume the argument was changed in place.
     */
    override fun interceptWithCronet(config: HttpConfig): HttpConfig {
        return CronetManager.interceptWithCronet(config)
    }

    override fun getCurrentCronetConfigs(): CronetConfig? {
        return CronetManager.getConfig()
    }

    override fun initCronet(bridge: CronetConfig2) {
        CronetManager.initialize(bridge)
    }

    /**
     * The decision is made from the call's Request alone, so two calls carrying equal requests get
     * the same answer.
     */
    override fun isTakenByCronet(call: Call): Boolean {
        return CronetUtils.allowUseCronet(call.request())
    }

    override fun registerCronetEventListener(listener: CronetEventListener) {
        CronetManager.registerCronetListener2(listener)
    }

    override fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        CronetManager.registerQuicMetricsListener2(listener)
    }

}

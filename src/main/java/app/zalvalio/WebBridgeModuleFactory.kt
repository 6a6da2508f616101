package app.zalvalio

import bridge.BridgeModule
import com.dalveren.tob.acc.ToBWebActivity

/**
 * Creates the bridge module for a web activity.
 */
interface WebBridgeModuleFactory {
    /**
     * Builds a module whose handlers are bound to the given activity.
     */
    fun createModule(activity: ToBWebActivity): BridgeModule
}

/*
 * Serves "BITrackingAutoPv" with an AutoPvHandler, reading biTrackerProvider from the ToBAccModule
 * config each time a handler is created.
 */
package app.webbridge

import account.ToBAccModule
import app.tracking6.AutoPvHandler
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity

class BITrackingAutoPvHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "BITrackingAutoPv"

    override fun createHandler(): BaseBridgeHandler<*, *> {
        return AutoPvHandler(activity, ToBAccModule.instance.config.biTrackerProvider)
    }
}

package app.webbridge

import account.ToBAccModule
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import zenbedex.ZenbedexBridge

class GetZenbedexBlackboxHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "getZenbedexBlackbox"

    /**
     * zenbedexProvider is read from the config each time a handler is created.
     */
    override fun createHandler(): BaseBridgeHandler<*, *> = ZenbedexBridge(activity, ToBAccModule.instance.config.zenbedexProvider)
}

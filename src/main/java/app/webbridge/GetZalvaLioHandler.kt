package app.webbridge

import app.zalvalio.ZalvaLioModule
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity

class GetZalvaLioHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "getZalvaLio"

    /**
     * Each call builds a new ZalvaLioModule bound to this activity.
     */
    override fun createHandler(): BaseBridgeHandler<*, *> = ZalvaLioModule(activity)
}

package app.bridge.logout

import android.content.Context
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import bridge.BaseBridgeHandler
import xc.k

abstract class LogoutBridge(context: Context) : BaseBridgeHandler<k, StatusResponse>(context, k::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String {
        return "logout"
    }
}

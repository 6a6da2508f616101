package navigationbridge

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest

/**
 * Bridge method "jump": the page asks to jump to an app path.
 */
abstract class JumpModule(context: Context) : BaseBridgeHandler<JumpRequest, StatusResponse>(context, JumpRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "jump"
}

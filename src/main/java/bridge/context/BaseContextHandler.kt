package bridge.context

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

/**
 * Bridge method "navigate": the page asks to open a URL (a deep link or another web page).
 */
abstract class BaseContextHandler(context: Context) : BaseBridgeHandler<NavigateRequest, StatusResponse>(context, NavigateRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "navigate"
}

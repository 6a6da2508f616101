package app.bridge.navigation

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest

/**
 * Bridge method "popWebView": the page asks to close itself (and pages below), handing data back.
 */
abstract class PopWebViewHandlerBase(context: Context) : BaseBridgeHandler<PopWebViewRequest, StatusResponse>(context, PopWebViewRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "popWebView"
}

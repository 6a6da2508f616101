package app.webbridge

import account.ToBAccModule
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import com.google.gson.JsonObject
import navigation.JsonUtils
import app.bridge.navigation.PopWebViewHandlerBase as PopWebViewBridge

class PopWebViewHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "popWebView"

    override fun createHandler(): BaseBridgeHandler<*, *> = object : PopWebViewBridge(activity) {
        override fun handle(request: PopWebViewRequest?) {
            // Request data is parsed into JsonObject before being passed to pop. Without a navigator,
            // nothing happens.
            ToBAccModule.instance.navigator?.pop(activity, JsonUtils.fromJson(request?.data, JsonObject::class.java))
        }
    }
}

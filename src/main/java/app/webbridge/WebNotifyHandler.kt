/*
 * Forwards notifications from the web page as ToBAccModule events. The "notifyDidFinishToBLogin"
 * type is renamed according to the module's sourceOperation, and the page may close if the user is
 * still not logged in. Every other type is dispatched under its own name.
 */
package app.webbridge

import account.ToBAccModule
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.SourceOperation
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import web.bridge.WebNotifyHandler as WebNotifyBridge

class WebNotifyHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "webNotify"

    override fun createHandler(): BaseBridgeHandler<*, *> {
        return WebNotifyAction(activity)
    }

    class WebNotifyAction(activity: ToBWebActivity) : WebNotifyBridge(activity) {
        override fun onNotify(type: String, request: JsonObject?) {
            // A null request drops the notification for every type, so no event is dispatched.
            request ?: return
            if (type == "notifyDidFinishToBLogin") {
                val eventType = when (ToBAccModule.instance.sourceOperation) {
                    SourceOperation.LOGIN, SourceOperation.LOGIN_WITH_OTP -> "TO_B_LOGIN_ACTION"
                    SourceOperation.SIGNUP -> "TO_B_SIGNUP_ACTION"
                    SourceOperation.UNDEFINED -> type
                }
                ToBAccModule.instance.dispatchEvent(eventType, request)
                // The login state is checked after the dispatch, so listeners run first. If the
                // user is still logged out, the web activity is finished.
                if (!ToBAccModule.instance.config.isLoggedIn()) {
                    (context as? ToBWebActivity)?.finish()
                }
            } else {
                ToBAccModule.instance.dispatchEvent(type, request)
            }
        }
    }
}

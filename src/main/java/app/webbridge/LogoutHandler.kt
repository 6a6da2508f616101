package app.webbridge

import account.ToBAccModule
import app.bridge.logout.LogoutBridge
import app.biometric2.CookieHelper
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject

class LogoutHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "logout"

    override fun createHandler(): BaseBridgeHandler<*, *> {
        return LogoutAction(activity)
    }

    class LogoutAction(activity: ToBWebActivity) : LogoutBridge(activity) {
        override fun handle(request: JsonObject?) {
            // The logout event is dispatched before cookies are cleared. A null request sends an
            // empty JsonObject instead.
            ToBAccModule.instance.dispatchEvent("TO_B_LOGOUT_ACTION", request ?: JsonObject())
            CookieHelper.clearCookies()
            // The page closes only once the config reports logged out.
            if (!ToBAccModule.instance.config.isLoggedIn()) {
                // finish activity when after logout.
                (context as? ToBWebActivity)?.finish()
            }
        }
    }
}

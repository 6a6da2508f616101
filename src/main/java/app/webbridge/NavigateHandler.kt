/*
 * Serves "navigate" by pushing the parsed url through the ToBAccModule navigator, and can
 * optionally close the current web page.
 */
package app.webbridge

import account.ToBAccModule
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import routing.NavigationPath
import bridge.context.BaseContextHandler as NavigateBridge

class NavigateHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "navigate"

    override fun createHandler(): BaseBridgeHandler<*, *> = object : NavigateBridge(activity) {
        override fun handle(request: NavigateRequest?) {
            ToBAccModule.instance.navigator?.push(activity, NavigationPath.parse(request?.url))
            // The activity finishes only after the push, and only when popSelf is true. A null
            // request leaves the page open.
            if (request?.popSelf() == true) {
                activity.finish()
            }
        }
    }
}

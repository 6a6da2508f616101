/*
 * Serves "jump" by parsing the request path into a NavigationPath and handing it to the
 * ToBAccModule navigator.
 */
package app.webbridge

import account.ToBAccModule
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest
import routing.NavigationPath
import navigationbridge.JumpModule as JumpBridge

class JumpHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "jump"

    override fun createHandler(): BaseBridgeHandler<*, *> = object : JumpBridge(activity) {
        override fun handle(request: JumpRequest?) {
            // A null request passes a null path to NavigationPath.parse. When there is no
            // navigator, the call does nothing.
            ToBAccModule.instance.navigator?.jump(activity, NavigationPath.parse(request?.path))
        }
    }
}

/*
 * Serves "getAppInfo" through an AppInfoBridge, built with the applicationProvider read from the
 * ToBAccModule config when the handler is created.
 */
package app.webbridge

import account.ToBAccModule
import appinfo.AppInfoBridge
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity

class GetAppInfoHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String
        get() = "getAppInfo"

    override fun createHandler(): BaseBridgeHandler<*, *> {
        return AppInfoBridge(activity, ToBAccModule.instance.config.applicationProvider)
    }
}

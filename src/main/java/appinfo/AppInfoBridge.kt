package appinfo

import android.content.Context
import app.device.AppInfo
import application.ApplicationProvider
import bridge.BaseBridgeHandler

/** Bridge method "getAppInfo" of the ToB pages: answers the app's identity that the module was given. */
class AppInfoBridge(context: Context, private val provider: ApplicationProvider) :
    BaseBridgeHandler<Void, AppInfo>(context, Void::class.java, AppInfo::class.java) {

    override fun getMethodName(): String = "getAppInfo"

    override fun handle(request: Void?) {
        sendResponse(provider.appInfo)
    }
}

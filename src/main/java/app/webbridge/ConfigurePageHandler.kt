/*
 * Serves "configurePage" by setting the web activity's screen orientation from the config the page
 * sends.
 */
package app.webbridge

import android.content.pm.ActivityInfo
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import configurepage.ConfigurePageBridge

class ConfigurePageHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "configurePage"

    override fun createHandler(): BaseBridgeHandler<*, *> = object : ConfigurePageBridge(activity) {
        override fun handle(request: ConfigurePageRequest?) {
            request ?: return
            val config = request.config ?: return
            // Only enableRotation 1 allows user-controlled rotation, and any other value locks the
            // screen to portrait. A null request or config returns early and leaves the
            // orientation unchanged.
            when (config.enableRotation) {
                1 -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                else -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
}

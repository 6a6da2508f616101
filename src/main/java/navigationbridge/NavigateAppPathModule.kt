package navigationbridge

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest

/**
 * Bridge method "navigateAppPath": the page asks to open an app screen by its path.
 */
abstract class NavigateAppPathModule(context: Context) : BaseBridgeHandler<NavigateAppPathRequest, StatusResponse>(context, NavigateAppPathRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "navigateAppPath"
}

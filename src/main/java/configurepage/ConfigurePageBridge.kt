package configurepage

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest

/**
 * Bridge method "configurePage": the page sets up its screen (navbar, rotation).
 */
abstract class ConfigurePageBridge(context: Context) : BaseBridgeHandler<ConfigurePageRequest, StatusResponse>(context, ConfigurePageRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "configurePage"
}

package linkbridge

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest

/**
 * Bridge method "openExternalLink": the page asks to open a link outside itself.
 */
abstract class OpenExternalLinkModule(context: Context) : BaseBridgeHandler<OpenExternalLinkRequest, StatusResponse>(context, OpenExternalLinkRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "openExternalLink"
}

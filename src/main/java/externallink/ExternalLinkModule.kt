package externallink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest
import linkbridge.OpenExternalLinkModule

/**
 * "openExternalLink" for the account pages: the link opens in the app that handles it (browser).
 */
class ExternalLinkModule(context: Context) : OpenExternalLinkModule(context) {
    override fun handle(request: OpenExternalLinkRequest?) {
        val url = request?.url
        if (url.isNullOrBlank()) {
            sendResponse(StatusResponse(0))
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            sendResponse(StatusResponse(1))
        } catch (e: ActivityNotFoundException) {
            sendResponse(StatusResponse(0))
        }
    }
}

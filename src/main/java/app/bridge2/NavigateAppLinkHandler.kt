/*
 * Handles the "navigateEldaNor" bridge call by parsing the request's eldanor string as a Uri and
 * routing it. Links in the app's own scheme go to DeepLinkManager. Any other value goes to
 * NavigateHelper2.redirect with the optional JSON params. The activity used is the handler's
 * context when it is an Activity, and otherwise the current foreground activity.
 */
package app.bridge2

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.ForegroundTracker
import bridge.BaseBridgeHandler
import app.log.LoggerFacade
import app.redirect.NavigateHelper2
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import deeplink.DeepLinkManager

class NavigateAppLinkHandler(context: Context) : BaseBridgeHandler<NavigateAppLinkHandler.NavigateAppLinkRequest, Void>(
    context,
    NavigateAppLinkRequest::class.java,
    Void::class.java,
) {
    override fun handle(request: NavigateAppLinkRequest?) {
        if (request == null) return
        // A null request or missing eldanor does nothing.
        val eldanor = request.eldanor ?: return
        val uri = Uri.parse(eldanor)
        // App-scheme links return here, so their params are never passed on.
        if (DeepLinkManager.isAppScheme(uri)) {
            DeepLinkManager.handleDeepLink(context, uri)
            LoggerFacade.info("NavigateEldaNorModule") { "onBridgeCalled() >>> path: $eldanor, open with DeepLinkManager" }
            return
        }
        LoggerFacade.debug("NavigateEldaNorModule") { "onBridgeCalled eldanor:${request.eldanor}" }
        // The fallback applies whenever the handler was built with a context that is not an
        // Activity.
        val activity = context as? Activity ?: ForegroundTracker.getCurrentActivity()
        NavigateHelper2.redirect(activity, eldanor, request.params, false)
    }

    override fun getMethodName(): String {
        return "navigateEldaNor"
    }

    /**
     * Both fields are nullable, so a body missing either key still deserializes; handle only
     * requires eldanor.
     */
    data class NavigateAppLinkRequest(
        @SerializedName("eldanor")
        val eldanor: String? = null,
        @SerializedName("params")
        val params: JsonObject? = null,
    )

    companion object
}

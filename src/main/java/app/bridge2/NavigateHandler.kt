/*
 * Handles the navigate bridge call. A non-blank url that DeepLinkManager.verifyUri accepts is
 * handled as a deep link. Any other non-blank url opens through portalWebView with the requested
 * navbar. After that, every non-null request reaches popSelfIfNecessary.
 */
package app.bridge2

import android.content.Context
import android.net.Uri
import app.log.LoggerFacade
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import deeplink.DeepLinkManager

class NavigateHandler(context: Context) : HybridNavigationBase(context) {
    override fun handle(request: NavigateRequest?) {
        if (request == null) {
            return
        }
        LoggerFacade.info("NavigateModuleImpl.bridge.navigate") { "on navigate bridge called. url = ${request.url}, navbar = ${request.getNavbarStr()}, popself = ${request.popSelf()}" }

        val url = request.url
        // A null or blank url skips both routes, but the code still goes on to the pop step below.
        if (!url.isNullOrBlank()) {
            val uri = Uri.parse(url)
            if (DeepLinkManager.verifyUri(uri, false)) {
                // use deeplink manager to handle this url
                val start = context
                DeepLinkManager.handleDeepLink(start, uri)
            } else {
                super.portalWebView(url, request.getNavbarStr())
            }
        }

        // This line also runs when the url was blank, so popping does not depend on a url being
        // given.
        request.popSelfIfNecessary()
    }

    override val logTag: String = "NavigateModuleImpl.bridge.navigate"
}

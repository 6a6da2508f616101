/*
 * Accepts links whose host contains a fixed substring and whose path is exactly
 * /driver/universal-link/. It takes the nested link from the url query parameter. Only if
 * DeepLinkManager.verifyUri accepts that link is it passed to DeepLinkManager.handleDeepLink.
 * Every rejection is logged at debug level and returns false so other interceptors can try.
 */
package app.deeplink4

import android.content.Context
import android.net.Uri
import app.deeplink2.UrlInterceptor
import app.log.LoggerFacade
import deeplink.DeepLinkManager

class MicrositeDeeplinkInterceptor : UrlInterceptor {
    override fun intercept(ctx: Context, url: String?): Boolean {
        LoggerFacade.debug(TAG) {
            "receive url $url"
        }
        val deeplink = extractDeeplink(url)
        return if (deeplink != null) {
            LoggerFacade.info(TAG) {
                "process deeplink"
            }

            LoggerFacade.debug(TAG) {
                "process deeplink >>> $deeplink"
            }
            // The nested string is parsed again here, and true is returned as soon as it is handed
            // off.
            DeepLinkManager.handleDeepLink(ctx, Uri.parse(deeplink))
            true
        } else {
            false
        }
    }

    private fun extractDeeplink(maybeDeeplink: String?): String? {
        if (maybeDeeplink == null) return null
        val uri = Uri.parse(maybeDeeplink)
        uri.host.let {
            // contains rather than equality, so any host holding the substring passes; a null host
            // is rejected.
            if (it?.contains("food-driver.shopee") != true) {
                LoggerFacade.debug(TAG) { "host reject: $it not contain food-driver.shopee" }
                return null
            }
        }

        uri.path.let {
            // Exact comparison: /driver/universal-link without the trailing slash is rejected.
            if (it != "/driver/universal-link/") {
                LoggerFacade.debug(TAG) { "path reject: expected=/driver/universal-link/, actual=$it" }
                return null
            }
        }

        // getQueryParameter decodes, so a percent-encoded nested link comes out in plain form.
        val formalDeeplink = uri.getQueryParameter("url") ?: return null
        if (DeepLinkManager.verifyUri(Uri.parse(formalDeeplink), false)) {
            return formalDeeplink
        }
        return null
    }

    companion object {
        private const val TAG = "MicrositeDeeplinkInterc"
    }
}

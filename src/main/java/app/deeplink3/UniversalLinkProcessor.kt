/*
 * Recognises web links on the region's food-driver marketplace host at exactly the universal-link
 * path, unwraps their url query parameter, and forwards it to DeepLinkManager only when it carries
 * the app scheme.
 */
package app.deeplink3

import android.content.Context
import android.net.Uri
import app.deeplink.base.DeepLinkProcessor
import app.log.LoggerFacade
import app.support2.GlobalConfig
import deeplink.DeepLinkManager

class UniversalLinkProcessor : DeepLinkProcessor() {

    companion object {
        private const val UNIVERSAL_PATH = "/driver/universal-link/"
        private const val TAG = "THHttpUriProcessor"
    }

    override fun matches(uri: Uri): Boolean {
        // The path must match exactly, so a link without the trailing slash is not matched.
        return DeepLinkManager.isWebUrl(uri) && uri.host == "food-driver.marketplace.${GlobalConfig.getRegionDomain()}" && uri.path == UNIVERSAL_PATH
    }

    override fun getPathPrefix(): String = ""

    override fun process(context: Context, uri: Uri) {
        val url = uri.getQueryParameter("url")
        LoggerFacade.info(TAG) { "process universal-link. url=$url." }
        // An absent or blank url parameter is logged, then dropped.
        if (url.isNullOrBlank()) {
            return
        }
        val parsedUri = Uri.parse(url)
        if (parsedUri != null && DeepLinkManager.isAppScheme(parsedUri)) {
            DeepLinkManager.handleDeepLink(context, parsedUri)
        }
    }
}

package deeplink

import android.content.Context
import android.net.Uri
import app.deeplink2.UrlInterceptor

/**
 * A page's link into the app (the app's deep-link scheme) opens its target through DeepLinkManager.
 */
class DeepLinkUrlFilter : UrlInterceptor {
    override fun intercept(ctx: Context, url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        if (!DeepLinkManager.verifyUri(uri, false)) return false
        DeepLinkManager.handleDeepLink(ctx, uri)
        return true
    }
}

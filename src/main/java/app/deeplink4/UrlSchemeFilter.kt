package app.deeplink4

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.deeplink2.UrlInterceptor

/**
 * A link with another app's scheme (not http, https, about, data or javascript) opens that app.
 */
class UrlSchemeFilter : UrlInterceptor {
    private val pageSchemes = setOf("http", "https", "about", "data", "javascript", "file")

    override fun intercept(ctx: Context, url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme in pageSchemes) return false
        return try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

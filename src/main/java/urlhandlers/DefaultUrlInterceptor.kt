package urlhandlers

import android.content.Context
import app.deeplink2.UrlInterceptor

/**
 * Blank URLs are not loaded.
 */
class DefaultUrlInterceptor : UrlInterceptor {
    override fun intercept(ctx: Context, url: String?): Boolean = url.isNullOrBlank()
}

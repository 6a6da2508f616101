package deeplink

import android.content.Context
import app.deeplink2.UrlInterceptor

/**
 * Plain web URLs (http, https) stay in the page: this ends the interceptor chain for them.
 */
class PlainUrlInterceptor : UrlInterceptor {
    override fun intercept(ctx: Context, url: String?): Boolean = false
}

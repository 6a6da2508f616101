package app.deeplink2

import android.content.Context

/**
 * Gets the first look at a URL a hybrid page opens; true means it handled the URL (a dialer, an
 * app store, another app) and the page does not load it.
 */
interface UrlInterceptor {
    fun intercept(ctx: Context, url: String?): Boolean
}

package app.deeplink4

import android.content.Context
import app.AppContextHolder
import app.deeplink2.UrlInterceptor

/**
 * Outside debug builds a page may not open cleartext (http) URLs; they are stopped here.
 */
class DebugFilter : UrlInterceptor {
    override fun intercept(ctx: Context, url: String?): Boolean =
        !AppContextHolder.isDebug() && url?.startsWith("http://", ignoreCase = true) == true
}

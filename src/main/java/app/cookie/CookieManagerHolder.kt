package app.cookie

import android.webkit.CookieManager

/**
 * Holds the WebView cookie store. cookieManager is null where WebView can't be loaded (no WebView
 * package, or a process that may not use it), and callers then skip the cookie work.
 */
class CookieManagerHolder private constructor() {

    val cookieManager: CookieManager?
        get() = runCatching { CookieManager.getInstance() }.getOrNull()

    companion object {
        val instance: CookieManagerHolder by lazy { CookieManagerHolder() }
    }
}

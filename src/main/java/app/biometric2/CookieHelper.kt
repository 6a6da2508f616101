package app.biometric2

import account.ToBAccModule
import android.webkit.CookieManager

object CookieHelper {

    val tobCookieName = "SPC_B_EC"

    /**
     * Splits at the first '=', so a value containing '=' is kept whole. A segment with no '='
     * gives null.
     */
    fun parseCookie(singleCookieString: String): Pair<String, String>? {
        val index = singleCookieString.indexOf("=")
        if (index >= 0) {
            val name = singleCookieString.substring(0, index)
            val value = singleCookieString.substring(index + 1)
            return Pair(name.trim(), value.trim())
        }
        return null
    }

    /**
     * Returns the first cookie whose trimmed name matches exactly. A null url, no cookies or no
     * match all give null.
     */
    fun getCookie2(url: String?, cookieName: String): String? {
        if (url == null) {
            return null
        }
        val cookieString = CookieManager.getInstance().getCookie(url)
        ToBAccModule.instance.getAccountOrNull()?.logT("tob-sdk url is $url ;; cookieString present - ${!cookieString.isNullOrEmpty()}")
        if (cookieString == null || cookieString.isEmpty()) {
            return null
        }
        // Example: "a=1; b=x=y" yields "x=y" for b.
        for (strItem in cookieString.split(";")) {
            val parsedCookie = parseCookie(strItem)
            parsedCookie?.let {
                val (name, value) = it
                if (name == cookieName) {
                    return value
                }
            }
        }
        return null
    }

    fun clearCookies() {
        // Both cookies are overwritten with "-" in the client store, not removed.
        setCookie(tobCookieName, "-")
        setCookie("shopee_tob_token", "-")
    }

    /**
     * Copies both cookies from the WebView store into the client store. A missing one is written
     * with an empty value.
     */
    fun setCookies(domain: String) {
        val tobCookie = getCookie2("https://$domain", tobCookieName)
        setCookie(tobCookieName, tobCookie ?: "")

        val channel = getCookie2("https://$domain", "shopee_tob_token")
        setCookie("shopee_tob_token", channel ?: "")
    }

    fun getTobCookie(domain: String): String? {
        return getCookie2("https://$domain", tobCookieName)
    }

    // Function to set a simple cookie with basic attributes (e.g., name and value)
    fun setCookie(name: String, value: String) {
        CookieHttpClient.setCookie(name, value)
    }

}

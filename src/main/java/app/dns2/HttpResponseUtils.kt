/*
 * Small stateless helpers for HTTP handling: extracting a named value from a Cookie header,
 * reading a response body without consuming it, and exposing a fixed set of pinned SHA-256 key
 * hashes.
 */
package app.dns2

import app.log.AppLogger
import okhttp3.Response
import java.io.IOException

object HttpResponseUtils {

    private val pinnedHashes = arrayOf(
        "sha256/u72teNhy+neYZo1VN77+DuOMrkEQv15sAQNsQUhNMUs=",
        "sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg=",
        "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys="
    )

    /**
     * obtain cookie value
     */
    fun getCookieValue(cookie: String?, name: String?): String? {
        // A null or blank cookie or name yields null without parsing.
        if (cookie.isNullOrBlank() || name.isNullOrBlank()) {
            return null
        }
        // Splits on ";" and then on the first "=" only. For example, "a=1; SID = x=y" with name
        // "sid" gives " SID " and " x=y", and after trimming and a case-insensitive match it
        // returns "x=y". The first match wins, and segments without "=" are skipped.
        return cookie.split(";").run {
            if (isEmpty()) {
                return null
            }
            forEach { pairs ->
                pairs.split("=", limit = 2).run {
                    if (size >= 2 && this[0].trim().equals(name, true)) {
                        return this[1].trim()
                    }
                }
            }
            null
        }
    }

    fun getResponseJson(response: Response, tag: String): String? {
        return try {
            // peekBody copies the body without consuming it, so the response can still be read
            // later. Long.MAX_VALUE buffers the whole body in memory.
            response.peekBody(Long.MAX_VALUE).string()
        } catch (e: IOException) {
            AppLogger.error(tag) { "getResponseJson() >>> IOException while convert " + "response to String:$e" }
            null
        }
    }

    fun getPinnedHashes(): Array<String> {
        // Returns the backing array itself, so any change a caller makes is seen by later callers.
        return pinnedHashes
    }
}

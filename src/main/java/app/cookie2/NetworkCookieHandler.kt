/*
 * Adapts java.net cookie handling to an INetworkService store. get asks the service for the
 * cookies of the request URI and returns them under a "Cookie" header, or an empty map when there
 * are none. put passes the values of each Set-Cookie or Set-Cookie2 response header to the service
 * for that URI.
 */
package app.cookie2

import com.dalveren.android.network.service.INetworkService
import java.net.CookieHandler
import java.net.URI
import java.util.Collections

class NetworkCookieHandler(val service: INetworkService) : CookieHandler() {

    override fun get(uri: URI, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        val url = uri.toString()
        val string = service.getCookieString(url)
        if (string != null && !string.isEmpty()) {
            return Collections.singletonMap<String, List<String>>("Cookie", string)
        } else {
            return emptyMap()
        }
    }

    override fun put(uri: URI, responseHeaders: Map<String, List<String>>?) {
        val url = uri.toString()
        responseHeaders?.filter { isSetCookieHeader(it.key) }?.apply {
            forEach { service.setCookieString(url, it.value) }
        }
    }

    private fun isSetCookieHeader(key: String): Boolean {
        // Case is ignored, so "set-cookie" and "SET-COOKIE2" both match.
        return key.equals("Set-cookie", true) || key.equals("Set-cookie2", true)
    }

    companion object
}

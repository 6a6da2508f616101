/*
 * Applies the same user-agent rule as ReactNativeHeaderInterceptor, but on top of
 * HttpHeaderInterceptor's userAgent. It appends the React Native marker, then prefixes the
 * incoming User-Agent header for hosts listed in rnBundleInfoReported.
 */
package app.network7

import app.config4.ConfigHolder
import okhttp3.Request

class ReactNativeUserAgentInterceptor : HttpHeaderInterceptor() {

    override fun userAgent(request: Request): String {
        var finalUA = super.userAgent(request)
        finalUA += " / Platform: RN"
        val host = request.url.host
        val rnBundleReportedList = ConfigHolder.configManager.config.rnBundleInfoReported
        if (rnBundleReportedList.contains(host)) {
            val ua = request.header("User-Agent")
            // An empty header is treated like a missing one, so no stray leading space is added.
            if (ua != null && ua.isNotEmpty()) {
                finalUA = "$ua $finalUA"
            }
        }
        return finalUA
    }
}

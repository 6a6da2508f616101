/*
 * Extends the base user agent with a React Native platform marker. For hosts listed in
 * rnBundleInfoReported, it also prefixes the request's existing User-Agent, so both are sent as
 * one string. Only buildUserAgent is overridden, and header assembly stays in
 * VnHeaderInterceptor.intercept.
 */
package app.network7

import app.config4.ConfigHolder
import okhttp3.Request

class ReactNativeHeaderInterceptor : VnHeaderInterceptor() {

    override fun buildUserAgent(request: Request): String {
        var userAgent = super.buildUserAgent(request)
        userAgent += " / Platform: RN"
        val host = request.url.host
        val rnBundleReportedList =
            ConfigHolder.configManager.config.rnBundleInfoReported
        // Example: an existing UA "X" on a listed host gives "X <base> / Platform: RN". A null or
        // empty existing UA leaves the extended base string as is.
        if (rnBundleReportedList.contains(host)) {
            val oldUA = request.header("User-Agent")
            if (!oldUA.isNullOrEmpty()) {
                userAgent = "$oldUA $userAgent"
            }
        }
        return userAgent
    }

}

/*
 * Adds a set of headers to every outgoing OkHttp request: an OS flag, the app version, a user
 * agent, a fresh request ID and the current trace ID, then a cached device ID and, when present,
 * an offline token pair. The first five values are stripped of characters outside printable ASCII
 * and tab before being added, and a warning is logged for any that were removed. The rebuilt
 * request is passed on with chain.proceed, so this interceptor never looks at the response.
 */
package app.network7

import android.app.Application
import app.AppContextHolder
import app.device5.DeviceIdUtils
import app.device5.UuidUtils
import app.init4.HybridInitTask
import app.log.LoggerFacade
import app.login.callbacks.LoginUtils
import app.trace.TraceIdUtils
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import okhttp3.Interceptor
import okhttp3.Response

class OnlineHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        LoggerFacade.debug("NetworkConfigInstances") { "intercept " }
        var request = chain.request()
        val builder = request.newBuilder()
        // The map is built again on each call, so each request gets its own request ID. A missing
        // trace ID becomes an empty header rather than being dropped.
        val headers = mapOf(
            "X-SF-Os" to "1",
            "X-SF-App-Version" to LoginUtils.versionName,
            "User-Agent" to HybridInitTask.buildUserAgent(),
            "X-SF-Request-ID" to UuidUtils.generateUuid(),
            "X-SF-Trace-ID" to (TraceIdUtils.traceId ?: "")
        )
        headers.forEach {
            val value = it.value
            if (value != null) {
                // Keep only printable ASCII and tabs, which are the only characters allowed in header values
                val newVal = value.filter { it in ' '..'~' || it == '\t' }
                val illegal = value.filter { it !in ' '..'~' && it != '\t' }
                if (illegal.isNotEmpty()) {
                    LoggerFacade.warn("OnlineHttpHeaderInterceptor") {
                        "Header value contains illegal char\nKey: ${it.key}\nValue: $value\nIllegal: $illegal"
                    }
                }
                builder.addHeader(it.key, newVal)
            }
        }
        // Unlike the map entries, the device ID is not filtered, and it is left out entirely when
        // null.
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getAppContext().applicationContext as Application)
        if (deviceId != null) {
            builder.addHeader("X-SF-Device-ID", deviceId)
        }
        LoggerFacade.debug("NetworkConfigInstances") { "deviceId $deviceId" }
        OfflineTokenHelper.instance.getOfflineTokenPair()?.let {
            // header() replaces any existing header of that name, whereas the headers above are
            // appended with addHeader.
            builder.header(it.first, it.second)
        }

        // Re-applies the original method and body so the rebuilt request keeps them.
        builder.method(request.method, request.body)
        request = builder.build()
        return chain.proceed(request)
    }

    companion object {}
}

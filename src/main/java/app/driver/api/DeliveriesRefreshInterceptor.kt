package app.driver.api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import app.log.LoggerFacade
import java.util.regex.Pattern

// Triggers a deliveries refresh after successful order action requests
class DeliveriesRefreshInterceptor : Interceptor {

    /**
     * find() matches anywhere in the encoded path, and [^/]+ stands for one id segment.
     */
    private val urlPatterns = listOf(
        //take
        Pattern.compile("/api/driver/deliveries/[^/]+/action/(take|complete|drop)"),
        Pattern.compile("/api/driver/driver-deliveries/-/action/take"),
        //spxexpress
        Pattern.compile("/api/driver/spx/expresses/[^/]+/action/(take|cancel|drop)"),
        Pattern.compile("/api/driver/orders/[^/]+/action/cancel"),
        Pattern.compile("/api/driver/spx/deliveries/[^/]+/action/complete"),
    )

    companion object {
        private const val TAG = "DeliveriesRefreshTriggerInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Refreshes only after a 2xx reply on a matching path; the response is returned unchanged
        // either way.
        if (matchesRefreshPath(request) && response.isSuccessful) {
            LoggerFacade.debug(TAG) {
                "url match and refresh carry order count"
            }
            // Several matching calls within 10 s lead to one refresh, because refreshDeliveries
            // skips the rest.
            DeliveriesHelper.refreshDeliveries()
        }
        return response
    }

    fun matchesRefreshPath(request: Request): Boolean {
        val url = request.url.encodedPath
        for (regex in urlPatterns) {
            if (regex.matcher(url).find()) return true
        }
        return false
    }
}

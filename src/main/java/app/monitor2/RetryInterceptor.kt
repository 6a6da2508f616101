package app.monitor2

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RetryInterceptor : Interceptor {
    /**
     * Retry limits keyed by host + path, with limits keyed by host as fallback.
     * Without a matching entry the request is not retried.
     */
    val pathRetryLimits = mutableMapOf<String, Int>()
    val hostRetryLimits = mutableMapOf<String, Int>()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val uri = request.url.toUri()
        val uriWithoutQuery = uri.host + uri.path
        // An exact host+path entry wins over the host entry. -1 means no retry. A limit of 2
        // allows up to three attempts in total.
        var limit = pathRetryLimits.filterKeys { it == uriWithoutQuery }.values.firstOrNull() ?: -1
        if (limit == -1) {
            limit = hostRetryLimits.filterKeys { it == uri.host }.values.firstOrNull() ?: -1
        }
        var retryCount = 0
        var response = chain.proceed(request)
        // Only non-2xx responses are retried. An IOException thrown by proceed propagates at once,
        // without retry.
        while (!response.isSuccessful && (retryCount < limit)) {
            retryCount++
            response.close()
            response = chain.proceed(request)
        }
        return response
    }
}

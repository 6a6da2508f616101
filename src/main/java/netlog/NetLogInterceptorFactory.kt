package netlog

import com.dalveren.react.sdk.log.ILog
import okhttp3.Interceptor

/** Builds the interceptor that logs each HTTP call of React Native (method, URL, status, time) to a log. */
object NetLogInterceptorFactory {
    private const val TAG = "RNNetLog"

    @JvmStatic
    fun createNetLogInterceptor(log: ILog): Interceptor = Interceptor { chain ->
        val request = chain.request()
        log.d(TAG, "--> ${request.method} ${request.url}")
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            log.e(TAG, "<-- failed ${request.url}", e)
            throw e
        }
        log.d(TAG, "<-- ${response.code} ${request.url} (${(System.nanoTime() - start) / 1_000_000} ms)")
        response
    }
}

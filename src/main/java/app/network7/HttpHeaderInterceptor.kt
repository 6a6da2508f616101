package app.network7

import android.os.Build
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Puts the common headers handed to it (device id, OS, app version: LoginInitTask) and the
 * User-Agent on every request; subclasses change the User-Agent through userAgent.
 */
open class HttpHeaderInterceptor : Interceptor {

    val headers = ConcurrentHashMap<String, String>()

    fun putAll(values: Map<String, String>) {
        headers.putAll(values)
    }

    open fun userAgent(request: Request): String =
        "Driver / Device: ${Build.MANUFACTURER} ${Build.MODEL} / OS: ${Build.VERSION.RELEASE}"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        headers.forEach { (key, value) -> builder.header(key, value) }
        builder.header("User-Agent", userAgent(request))
        return chain.proceed(builder.build())
    }
}

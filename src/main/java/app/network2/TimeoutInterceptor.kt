/*
 * Lets a single request override OkHttp's connect, read and write timeouts through request
 * headers. intercept reads each of the three headers as milliseconds and strips all three from the
 * request once any is present. It then applies only values above 1000 ms, each through a
 * withXxxTimeout call on the chain, and proceeds on the adjusted chain. A value that
 * parseIntOrNull returns null for is logged and ignored.
 */
package app.network2

import app.log.LoggerFacade
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import util.parseIntOrNull

class TimeoutInterceptor : Interceptor {
    companion object {
        private const val TAG = "CustomTimeoutInterceptor"
        private const val HEADER_CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        private const val HEADER_READ_TIMEOUT = "READ_TIMEOUT"
        private const val HEADER_WRITE_TIMEOUT = "WRITE_TIMEOUT"
        /**
         * Values must be strictly greater than this, so 1000 itself is ignored and the chain's own
         * timeout stays.
         */
        private const val MIN_TIMEOUT = 1000
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url
        var updated = false
        // -1 marks "not set"; it also fails the > MIN_TIMEOUT check, so an absent or unparsed
        // header keeps the chain default.
        var connectTimeout = -1
        var readTimeout = -1
        var writeTimeout = -1
        request.header(HEADER_CONNECT_TIMEOUT)?.let { value ->
            updated = true
            value.parseIntOrNull()?.also {
                connectTimeout = it
            } ?: run {
                LoggerFacade.debug(TAG) { "[ignore]<$url> connect:$value" }
            }
        }
        request.header(HEADER_READ_TIMEOUT)?.let { value ->
            updated = true
            value.parseIntOrNull()?.also {
                readTimeout = it
            } ?: run {
                LoggerFacade.debug(TAG) { "[ignore]<$url> read:$value" }
            }
        }
        request.header(HEADER_WRITE_TIMEOUT)?.let { value ->
            updated = true
            value.parseIntOrNull()?.also {
                writeTimeout = it
            } ?: run {
                LoggerFacade.debug(TAG) { "[ignore]<$url> write:$value" }
            }
        }
        // The rebuilt request replaces the original passed to proceed, so later interceptors and
        // the server never see these control headers.
        if (updated) {
            request = request.newBuilder().removeHeader(HEADER_CONNECT_TIMEOUT)
                .removeHeader(HEADER_READ_TIMEOUT)
                .removeHeader(HEADER_WRITE_TIMEOUT)
                .build()
        }
        var updatedChain: Interceptor.Chain = chain
        // Example: a header value of 5000 gives withConnectTimeout(5000 ms), while 800 is parsed
        // but skipped here.
        if (connectTimeout > MIN_TIMEOUT) {
            LoggerFacade.debug(TAG) { "[update]<$url> connect from:${chain.connectTimeoutMillis()} to:$connectTimeout" }
            updatedChain = updatedChain.withConnectTimeout(
                connectTimeout,
                TimeUnit.MILLISECONDS
            )
        }
        if (readTimeout > MIN_TIMEOUT) {
            LoggerFacade.debug(TAG) { "[update]<$url> read from:${chain.readTimeoutMillis()} to:$readTimeout" }
            updatedChain = updatedChain.withReadTimeout(
                readTimeout,
                TimeUnit.MILLISECONDS
            )
        }
        if (writeTimeout > MIN_TIMEOUT) {
            LoggerFacade.debug(TAG) { "[update]<$url> write from:${chain.writeTimeoutMillis()} to:$writeTimeout" }
            updatedChain = updatedChain.withWriteTimeout(
                writeTimeout,
                TimeUnit.MILLISECONDS
            )
        }
        return updatedChain.proceed(request)
    }
}

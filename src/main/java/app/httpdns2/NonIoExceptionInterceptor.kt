package app.httpdns2

import app.log.LoggerFacade
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Rethrows IO exceptions as they are and wraps any other exception from the chain in an [IOException].
 */
class NonIoExceptionInterceptor : Interceptor {

    /**
     * Callers then see only IOException, the type a failed OkHttp call throws.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (t: Throwable) {
            // IOException is rethrown unchanged so it is never wrapped twice.
            when (t) {
                is IOException -> throw t
                else -> {
                    LoggerFacade.error(TAG) { "intercept() >>> error with: $t" }
                    throw IOException(t)
                }
            }
        }
    }

    companion object {
        const val TAG = "NonIOExceptionInterceptor"
    }
}

/*
 * Hands each OkHttp request on unchanged and returns the response exactly as received, only
 * writing one debug log line per interception.
 */
package net.landevex

import com.dalveren.luban.base.logger.LLog
import okhttp3.Interceptor
import okhttp3.Response

class NoopInterceptor : Interceptor {
    companion object {
        private const val TAG = "OkHttpInterceptorNoop"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        LLog.d(TAG, "OkHttpInterceptorNoop intercept call")
        val response = chain.proceed(chain.request())
        return response
    }
}

/*
 * Interceptor that supplies a cache key per bundle and turns a request into a string.
 */
package app.imageloader

import app.config.ConfigBundle

interface ImageLoadInterceptor {

    fun getCacheKey(baseContext: ConfigBundle): String

    fun intercept(interceptorRequest: InterceptorRequest): String
}

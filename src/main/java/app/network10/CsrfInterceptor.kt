/*
 * OkHttp interceptor that adds CSRF protection to state-changing calls on the in-app call API
 * host. intercept lets a request through unchanged if it already carries a CSRF header, goes to
 * another host or uses a safe method. Otherwise it adds a Referer, the X-CSRFToken header and a
 * matching csrftoken cookie. CsrfHelper creates the token once per process through a lazy in the
 * companion object, so every interceptor instance sends the same value in both header and cookie.
 */
package app.network10

import app.log.LoggerFacade
import calneria.call.InAppCallManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.security.SecureRandom

/**
 * React csrf
 */
class CsrfInterceptor : Interceptor {

    companion object {
        private const val CSRF_HEADER_KEY = "X-CSRFToken"
        private const val HEADER_COOKIE = "Cookie"
        private const val HEADER_REFERER = "Referer"

        private val csrfHelper =
            CsrfHelper()
        private val SAFE_METHODS = hashSetOf("GET", "HEAD", "TRACE", "OPTIONS")

        /**
         * by lazy defaults to synchronized mode, so concurrent first requests still share a single
         * generated token.
         */
        private val csrfTokenLazy by lazy { CsrfHelper.generateCsrfToken(csrfHelper) }

        private val COOKIE_REGEX = Regex("csrftoken=[^;]+")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()


        // A token the caller has already set is kept, and the interceptor never overwrites it.
        if(originalRequest.header(CSRF_HEADER_KEY) != null) {
            return chain.proceed(originalRequest)
        }

        // Only hosts starting with InAppCallManager.host get CSRF handling; all other
        // requests pass through unchanged.
        if(!originalRequest.isApiHost()) {
            return chain.proceed(originalRequest)
        }

        if(!SAFE_METHODS.contains(originalRequest.method)){
            val cookie = originalRequest.header(HEADER_COOKIE)

            originalRequest = originalRequest.newBuilder()
                // 添加 Referer 头
                .addHeader(HEADER_REFERER, InAppCallManager.baseUrl)
                .addHeader(CSRF_HEADER_KEY, CsrfHelper.getCsrfToken(csrfHelper))
                .addCsrfCookie(cookie)
                .build()

            return chain.proceed(originalRequest)
        }

        return chain.proceed(originalRequest)

    }



    private fun Request.isApiHost(): Boolean {
        val host = this.url.host
        // This is a prefix match on the host string, so any host beginning with
        // InAppCallManager.host counts.
        return host.startsWith(InAppCallManager.host)
    }

    private fun Request.Builder.addCsrfCookie(
        curCookie: String?
    ):
            Request.Builder {
        // With no Cookie header nothing is added here, and the request carries the token only in
        // X-CSRFToken.
        curCookie?.let {
            // For example, "a=1; csrftoken=old" becomes "a=1; csrftoken=<token>", while "a=1"
            // becomes "a=1;csrftoken=<token>".
            val newCookie = if (it.contains("csrftoken=")) {

                // 替换已存在的 csrfToken 值
                COOKIE_REGEX.replaceFirst(it, "csrftoken=${CsrfHelper.getCsrfToken(csrfHelper)}")
            } else {
                // 追加新 token（处理分号分隔）
                "${it};csrftoken=${CsrfHelper.getCsrfToken(csrfHelper)}"
            }

            // header() replaces the existing Cookie header instead of adding a second one.
            header(HEADER_COOKIE, newCookie)
        }

        return this
    }

    /**
     * Generates the CSRF token once and serves the cached value
     *
     */
    internal class CsrfHelper {
        companion object{
            fun generateCsrfToken(csrfHelper: CsrfHelper): String {
                return csrfHelper.generateCsrfString()
            }

            fun getCsrfToken(csrfHelper: CsrfHelper): String {
                return csrfHelper.getCachedCsrfToken()
            }
        }


        fun generateCsrfString(): String {
            val sb = StringBuilder()
            val random = SecureRandom()
            for (i in 0 until 32) {
                // nextInt(62) yields an index from 0 to 61 into the 62-character alphabet, so the
                // loop builds 32 alphanumeric characters.
                val randomChar = random.nextInt(62)
                val charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                val char = charSet.substring(randomChar, randomChar + 1)
                sb.append(char)
            }

            val csrfString = sb.toString()
            LoggerFacade.debug("ReactCsrfInterceptor") { "generateCSRF() >>> token generated" }
            return csrfString
        }

        fun getCachedCsrfToken(): String {
            return csrfTokenLazy
        }
    }
}

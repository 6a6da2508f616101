package app.interceptor

import app.security.sps.SpsSecurity
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the device's anti-fraud risk token (SpsSecurity's device fingerprint) to each request as
 * "X-Device-Fingerprint"; before the security SDK is initialised there is none and the request
 * goes out unchanged.
 */
class AntifraudHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val fingerprint = SpsSecurity.getDeviceFingerPrint()
        val request = chain.request()
        if (fingerprint.isNullOrEmpty() || request.header(HEADER) != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header(HEADER, fingerprint).build())
    }

    private companion object {
        const val HEADER = "X-Device-Fingerprint"
    }
}

/*
 * Configures OkHttp clients to resolve through SmartDns and check hosts with
 * HttpDnsHostnameVerifier, and can also tag requests with HttpDnsInterceptor. applyDnsSettings
 * does this for any builder. ensureClient uses it to build the shared client lazily, with
 * 10-second read and connect timeouts. buildHeaders assembles signed request headers from
 * DnsManager config and the HttpDNS instance, apart from any client.
 */
package app.httpdns

import android.text.TextUtils
import app.dns.DnsManager
import app.dns.SmartDns
import com.dalveren.httpdns.HttpDNS
import network.ip.DnsLogHolder
import network.ip.Utils
import network.ip.SignUtils
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Sets up OkHttp clients for HTTP DNS.
 */

object HttpDnsClientFactory {
    @JvmStatic
    fun getInstance(): HttpDnsClientFactory = this

    /**
     * Volatile, so a client stored by one thread is seen by readers on other threads.
     */
    @Volatile
    var client: OkHttpClient? = null

    /**
     * Builds the HTTP DNS request headers: device fingerprint, user token,
     * signature and user agent.
     */
    fun buildHeaders(url: String, body: String? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val fingerPrint = DnsManager.config.deviceFingerprint
        fingerPrint?.let {
            headers["X-Device-Fingerprint"] = it
        }
        val token = DnsManager.config.userToken
        // An empty token or "0" is sent as an empty X-User-Token, so this header is always
        // present.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, "0")) {
            headers["X-User-Token"] = token
        } else {
            headers["X-User-Token"] = ""
        }
        // Signs the URL and the optional body with the HttpDNS secret key.
        val sign = SignUtils.getCommonSign(url, HttpDNS.getInstance().secKey, body)
        headers["X-Sign"] = sign
        HttpDNS.getInstance().context?.let {
            val ua = Utils.getUserAgent(it)
            headers["X-User-Agent"] = ua
        }
        // Logs only the header names, so the token and signature values stay out of the log.
        DnsLogHolder.log("Httpdns-Header", "headers:${headers.keys}")
        return headers
    }

    fun applyDnsSettings(builder: OkHttpClient.Builder?, addDnsModeToHeader : Boolean = true) {
        builder?.let {
            it.hostnameVerifier(HttpDnsHostnameVerifier())
            it.dns(SmartDns())
            if (addDnsModeToHeader) {
                addInterceptorIfAbsent(it)
            }
        }
    }

    /**
     * Checks the existing interceptors so that repeated calls on one builder add at most one
     * HttpDnsInterceptor.
     */
    fun addInterceptorIfAbsent(builder: OkHttpClient.Builder) {
        for (interceptor in builder.interceptors()) {
            if (interceptor is HttpDnsInterceptor) {
                return
            }
        }
        builder.addInterceptor(HttpDnsInterceptor())
    }

    fun ensureClient() {
        if (client == null) {
            val clientBuilder = OkHttpClient().newBuilder()
            clientBuilder.readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS)
            applyDnsSettings(clientBuilder)
            client = clientBuilder.build()
        }
    }
}

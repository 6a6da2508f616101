/*
 * Rebuilds each outgoing request and, for hosts not excluded by HostFilter, marks it with a
 * DNS-mode header when HttpDNS returns an IP for that host.
 */
package app.httpdns

import com.dalveren.httpdns.HttpDNS
import network.ip.DnsLogHolder
import network.ip.HostFilter
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class HttpDnsInterceptor : Interceptor {
    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.host
        val newBuilder = request.newBuilder()
        if (!HostFilter.isFilteredHost(host)) {
            addDnsModeHeader(host, newBuilder)
        }
        val newRequest = newBuilder.build()
        return chain.proceed(newRequest)
    }


    fun addDnsModeHeader(host: String, builder: Request.Builder) {
        // The lookup uses the host name alone; a null or empty result leaves the request
        // unchanged.
        val ipv4 = HttpDNS.getInstance().getIPByDomain(host)
        if ((ipv4 != null) && ipv4.isNotEmpty()){
            // header() replaces any existing value, so the request never carries this header
            // twice.
            builder.header("SHOPEE_HTTP_DNS_MODE", "1")
            DnsLogHolder.log("HttpDNSInterceptor", "add header to request host:$host")
        }
    }
}

/*
 * Gson model holding the optional dns_httpdns section of a config reply.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("dns_httpdns") val dnsHttpdns: DnsHttpdns? = null
)

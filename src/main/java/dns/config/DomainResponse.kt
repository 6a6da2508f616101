package dns.config

import com.google.gson.annotations.SerializedName

/**
 * 域名解析结果
 */
data class DomainResponse(
    @SerializedName("version")
    val version: Int?,
    @SerializedName("host")
    val host: String?,
    @SerializedName("client_ip")
    val clientIp: String,
    @SerializedName("ips")
    val ips: ArrayList<String>,
    @SerializedName("ttl")
    val ttl: Int,
    @SerializedName("ttl_max")
    val ttlMax: Int,
    @SerializedName("domain_resolve_time")
    var domainResolveTime: Long
)

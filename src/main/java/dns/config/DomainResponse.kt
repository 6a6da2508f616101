package dns.config

import yc.c_2

/**
 * 域名解析结果
 */
data class DomainResponse(
    @c_2("version")
    val version: Int?,
    @c_2("host")
    val host: String?,
    @c_2("client_ip")
    val clientIp: String,
    @c_2("ips")
    val ips: ArrayList<String>,
    @c_2("ttl")
    val ttl: Int,
    @c_2("ttl_max")
    val ttlMax: Int,
    @c_2("domain_resolve_time")
    var domainResolveTime: Long
)

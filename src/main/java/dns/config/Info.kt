package dns.config

import yc.c_2

/**
 * Every field except ttlMaxExpired is nullable. ttlMaxExpired is a non-null Boolean.
 */
data class Info(
    @c_2("version")
    val version: Int?,
    @c_2("prelist")
    val prelist: List<String>?,
    @c_2("blacklist")
    val blacklist: List<String>?,
    @c_2("ttl_max_expired")
    val ttlMaxExpired: Boolean,
    @c_2("ISP")
    val isp: String?,
    @c_2("geo")
    val geo: Geo?,
    @c_2("network")
    val network: String?
)

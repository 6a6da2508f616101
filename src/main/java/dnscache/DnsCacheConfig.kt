/*
 * Gson-mapped DNS cache settings: the domains allowed to fall back and be cached, and a
 * time-to-live in seconds that defaults to 86400.
 */
package dnscache

import com.google.gson.annotations.SerializedName

data class DnsCacheConfig(
    @SerializedName("domain_white_list")
    val domainWhitelist: List<String> = listOf(),
    @SerializedName("cache_ttl")
    val cacheTtl: Long = 24 * 60 * 60
) {
    override fun toString(): String =
        "DNSCacheConfig(domainWhitelist=$domainWhitelist, cacheTTL=$cacheTtl)"
}

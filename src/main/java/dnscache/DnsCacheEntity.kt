/*
 * Persisted JSON record of a domain's IPs and the epoch-millisecond time they were resolved.
 */
package dnscache

import com.google.gson.annotations.SerializedName

data class DnsCacheEntity(
    @SerializedName("ips")
    var ips: List<String>,
    @SerializedName("domain_resolve_time")
    var domainResolveTime: Long,
)

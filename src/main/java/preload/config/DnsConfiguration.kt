package preload.config

import java.util.Collections

/** The DNS layer's settings: which resolver and config versions to use, the on/off switch, tracking and the slow-lookup threshold. */
class DnsConfiguration {
    @Volatile
    private var dnsEnabled = false
    @Volatile
    private var hostResolveV2 = false
    @Volatile
    private var configV2 = false
    @Volatile
    private var trackEnabled = false
    @Volatile
    private var slowThresholdMs = 0L
    @Volatile
    private var excluded: List<String> = emptyList()
    @Volatile
    private var preload: List<String>? = null
    private val trackedIds: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    /** Where the DNS cache keeps its entries; null: DataStoreHolder's file store. */
    @Volatile
    var dataStore: app.dnscache.DataStore? = null
    /** Sent with HTTP-DNS requests; null: not sent. */
    @Volatile
    var deviceFingerprint: String? = null
    /** The signed-in user's token for HTTP-DNS requests; empty or "0": none. */
    @Volatile
    var userToken: String = ""

    fun useHostResolveV2() = hostResolveV2

    fun setUseHostResolveV2(value: Boolean) {
        hostResolveV2 = value
    }

    fun useConfigV2() = configV2

    fun setUseConfigV2(value: Boolean) {
        configV2 = value
    }

    fun isDnsEnabled() = dnsEnabled

    fun setDnsEnabled(enabled: Boolean) {
        dnsEnabled = enabled
    }

    fun isTrackEnabled() = trackEnabled

    fun setTrackEnabled(enabled: Boolean) {
        trackEnabled = enabled
    }

    /** Identities of the address lists handed out while tracking is on. */
    fun trackedResultIds(): MutableSet<Int> = trackedIds

    /** In ms; zero or below turns slow-lookup reports off. */
    fun slowLookupThreshold() = slowThresholdMs

    fun setSlowLookupThreshold(ms: Long) {
        slowThresholdMs = ms
    }

    fun excludedHosts(): List<String> = excluded

    fun setExcludedHosts(hosts: List<String>) {
        excluded = hosts
    }

    /** Domains DomainPreloader resolves ahead of use; null: none. */
    fun preloadDomains(): List<String>? = preload

    fun setPreloadDomains(domains: List<String>?) {
        preload = domains
    }
}

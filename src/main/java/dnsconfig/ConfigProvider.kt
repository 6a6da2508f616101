package dnsconfig

import com.dalveren.httpdns.HttpDNS
import dns.config.DnsConfigData
import network.ip.HostFilter

/** Where the DNS layer gets its HTTP-DNS server addresses. */
interface ConfigProvider {
    val serverIps: List<String>?

    /** Whether the HTTP-DNS layer resolves this host: not one HostFilter leaves to the system resolver. */
    fun isAllowed(host: String): Boolean = !HostFilter.isFilteredHost(host)

    /** Takes the servers a config lists; an [inner] (built-in) config only while no servers are known. */
    fun update(config: DnsConfigData, inner: Boolean)
}

/** The servers the HTTP-DNS SDK's own configuration lists. */
class ConfigV1 : ConfigProvider {
    override val serverIps: List<String>?
        get() = HttpDNS.getInstance().configuration.serverIps

    override fun update(config: DnsConfigData, inner: Boolean) {
        if (!inner || serverIps.isNullOrEmpty()) HttpDNS.getInstance().configuration.serverIps = config.serverIPs
    }
}

/** The servers set from the app's config, else the SDK's. */
class ConfigV2 : ConfigProvider {
    @Volatile
    var configured: List<String>? = null

    override val serverIps: List<String>?
        get() = configured?.takeIf { it.isNotEmpty() } ?: ConfigV1().serverIps

    override fun update(config: DnsConfigData, inner: Boolean) {
        if (!inner || serverIps.isNullOrEmpty()) configured = config.serverIPs
    }
}

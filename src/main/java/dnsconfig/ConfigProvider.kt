package dnsconfig

import com.dalveren.httpdns.HttpDNS
import network.ip.HostFilter

/** Where the DNS layer gets its HTTP-DNS server addresses. */
interface ConfigProvider {
    val serverIps: List<String>?

    /** Whether the HTTP-DNS layer resolves this host: not one HostFilter leaves to the system resolver. */
    fun isAllowed(host: String): Boolean = !HostFilter.isFilteredHost(host)
}

/** The servers the HTTP-DNS SDK's own configuration lists. */
class ConfigV1 : ConfigProvider {
    override val serverIps: List<String>?
        get() = HttpDNS.getInstance().configuration.serverIps
}

/** The servers set from the app's config, else the SDK's. */
class ConfigV2 : ConfigProvider {
    @Volatile
    var configured: List<String>? = null

    override val serverIps: List<String>?
        get() = configured?.takeIf { it.isNotEmpty() } ?: ConfigV1().serverIps
}

package network.ip

import app.dns.DnsManager

/** Hosts the HTTP-DNS layer leaves to the system resolver: loopback and the configured exclusions. */
object HostFilter {
    fun isExcludedHost(host: String?): Boolean {
        if (host.isNullOrEmpty() || host == "localhost") return true
        return DnsManager.config.excludedHosts().any { host == it || host.endsWith(".$it") }
    }

    fun isFilteredHost(host: String?): Boolean = isExcludedHost(host)
}

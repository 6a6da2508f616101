/*
 * Process-wide holder for DNS settings and the resolver parts they select. On each call, config
 * decides whether getHostResolver and getConfigProvider return the V2 or the V1 instance. All four
 * instances are created once and reused, so callers share their state. setDnsEnabled both stores
 * the flag and applies it to config, while restoreDnsEnabled reloads the stored flag with a
 * default of false.
 */
package app.dns

import resolver.HostResolver
import resolver.HostResolverV1
import resolver.HostResolverV2
import dnsconfig.ConfigProvider
import dnsconfig.ConfigV1
import dnsconfig.ConfigV2
import network.ip.DnsLogHolder
import network.ip.FeedbackConfig
import preload.config.DnsConfiguration

import java.net.InetAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DnsManager {
    @JvmStatic
    fun getInstance(): DnsManager = this

    /** The addresses IpFilter lets through; none while unset. */
    @Volatile
    var addresses: List<InetAddress>? = null

    /**
     * Runs submitted tasks one at a time, in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var config = DnsConfiguration()
        private set

    private val configV1 = ConfigV1()
    private val configV2 = ConfigV2()

    private val resolveV1 = HostResolverV1()
    private val resolveV2 = HostResolverV2()

    fun getHostResolver(): HostResolver {
        return if (config.useHostResolveV2()) {
            DnsLogHolder.log("DNSManager", "using host resolve v2 instance")
            resolveV2
        } else {
            DnsLogHolder.log("DNSManager", "using host resolve v1 instance")
            resolveV1
        }
    }

    fun getConfigProvider(): ConfigProvider {
        return if (config.useConfigV2()) {
            DnsLogHolder.log("DNSManager", "using config v2 instance")
            configV2
        } else {
            DnsLogHolder.log("DNSManager", "using config v1 instance")
            configV1
        }
    }

    fun setDnsEnabled(enabled: Boolean) {
        FeedbackConfig.putBoolean("DNS_ENABLED_KEY", enabled)
        config.setDnsEnabled(enabled)
    }

    fun restoreDnsEnabled() {
        config.setDnsEnabled(
            FeedbackConfig.getBoolean(
                "DNS_ENABLED_KEY",
                false
            )
        )
    }
}

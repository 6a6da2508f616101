/*
 * Starts the Cronet network service once at startup and registers its metrics listeners. The
 * service receives a CronetConfig2 callback object and queries it for logging, probe hosts, config
 * and host resolution. The config comes from remote configuration unless a debug preference forces
 * a locally built one. When HttpDnsManager is available, host lookups go through DnsCacheManager
 * with HttpDNS as the source. Each step looks up ICronetService again, and if none is registered
 * that step does nothing.
 */
package app.dns2

import app.AppContextHolder
import app.config4.ConfigHolder
import app.cronet.CronetConfig
import app.cronet.CronetConfig2
import app.cronet.QuicPath
import app.httpdns2.HttpDnsManager
import inittask.BaseInitTask
import app.log.AppLogger
import app.login.LoginRepository
import app.metrics.CronetMetricsEventListener
import app.metrics.QuicMetricsReportListener
import app.preference.BooleanPreference
import app.preference.PreferenceDelegate
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.cronet.service.listener.HostResolverListener
import dnscache.DnsCacheManager

class CronetInitTask : BaseInitTask() {
    /**
     * Read from the CRONET_TEST_CONFIG preferences and used only in debug builds. 0 keeps the
     * remote config, 1 turns off the Cronet percentage, 2 turns off the QUIC percentage, and any
     * other nonzero value forces both to 100.
     */
    private val cronetDebugMode: Int by PreferenceDelegate(
        "CRONET_TEST_CONFIG",
        "CRONET_TEST_MODE",
        0
    )

    /**
     * Takes effect only together with AppContextHolder.isDebug, in isEnabled below.
     */
    private val isDebugLogsEnabled: Boolean by BooleanPreference(
        "CRONET_TEST_CONFIG",
        "DEBUG_LOG_ENABLE",
        false
    )

    override fun run() {
        initCronet()
    }

    private fun initCronet() {
        // This is set before the service is started, so any lookup made through the resolver below
        // already uses the current cache config.
        DnsCacheManager.config = ConfigHolder.configManager.config.dnsCacheConfig
        ServiceLoader.getService(ICronetService::class.java)
            ?.initCronet(object : CronetConfig2 {
                override fun isEnabled(): Boolean {
                    return AppContextHolder.isDebug && isDebugLogsEnabled
                }

                override fun getHosts(): List<String> {
                    // The base URL is joined directly to the path, so it must end with a slash for
                    // the result to be a valid URL.
                    return listOf("${GlobalConfig.instance.foodyBaseUrl}api/driver/configs")
                }

                override fun getConfig(): CronetConfig? {
                    // Both conditions must hold. A release build always takes the remote
                    // cronetConfig, whatever the preference says.
                    return if (AppContextHolder.isDebug && cronetDebugMode != 0) {
                        AppLogger.debug("CronetInitTask") { "Force using cronet via debug" }
                        buildCronetConfig()
                    } else {
                        ConfigHolder.configManager.config.cronetConfig
                    }
                }

                override fun getResolverListener(): HostResolverListener? {
                    // Availability is checked each time the service asks. When HttpDNS is
                    // unavailable this returns null and installs no custom resolver.
                    return if (HttpDnsManager.instance().isAvailable()) {
                        AppLogger.debug("CronetInitTask") { "dnsResolver() >>> use HttpDNS" }
                        object : HostResolverListener {
                            override fun lookup(host: String): Array<String>? {
                                // Results come from the DNS cache, and the lambda fetches IPs from
                                // HttpDNS when the cache needs them. An empty result becomes null,
                                // so the caller gets no answer instead of an empty array.
                                return DnsCacheManager.resolveHost(host) {
                                    HttpDnsManager.instance().getIps(host)
                                }?.toTypedArray()?.takeIf { it.isNotEmpty() }
                            }

                        }
                    } else {
                        null
                    }
                }

                override fun getTimeoutMillis(): Long {
                    return LoginRepository.dataStore.userId.toLong()
                }
            })
        ServiceLoader.getService(ICronetService::class.java)
            ?.registerCronetEventListener(CronetMetricsEventListener())
        ServiceLoader.getService(ICronetService::class.java)
            ?.registerQuicMetricsListener(QuicMetricsReportListener())
    }

    /**
     * @return the cronet config forced by the debug mode
     */
    private fun buildCronetConfig(): CronetConfig {
        // For example, mode 1 gives rate 0 and quicRate 100, mode 2 gives rate 100 and quicRate 0,
        // and mode 3 gives 100 for both.
        val rate = if (cronetDebugMode == 1) 0 else 100
        val hosts = GlobalConfig.instance.trustedHosts
        val quicRate = if (cronetDebugMode == 2) 0 else 100
        val mutableListOf = hosts.map {
            QuicPath(
                it,
                "443", "443", listOf("/*")
            )
        }
        return CronetConfig(
            cronetGrayscalePercent = rate,
            cronetHosts = hosts,
            quicGrayscalePercent = quicRate,
            quicPathConfig = mutableListOf
        )
    }
}

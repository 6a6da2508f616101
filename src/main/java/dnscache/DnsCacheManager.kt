/*
 * Resolves host names to IP lists by trying a lookup supplied by the caller first. For whitelisted
 * domains only, it then falls back to system DNS and after that to a JSON record kept per domain
 * in an MMKV store. Every non-empty result for a whitelisted domain is written back with the
 * current time, and records found stale when read are deleted. The replaceable config field
 * supplies both the whitelist and the expiry used on each call.
 */
package dnscache

import app.common.LazyFactory
import json.fromJsonStringType
import json.toJsonString
import app.log.LoggerFacade
import com.tencent.mmkv.MMKV
import kv.cache.PreferencesCache
import java.net.InetAddress

object DnsCacheManager {
    private val store: MMKV by LazyFactory.create { PreferencesCache.getPreferences(MODULE_NAME) as MMKV }

    var config: DnsCacheConfig = DnsCacheConfig()

    private fun cacheIps(domain: String, ips: List<String>, resolveTime: Long) {
        store.putString(domain, DnsCacheEntity(ips, resolveTime).toJsonString())
        LoggerFacade.d(TAG) { "cacheIt() >>> $domain, $ips, $resolveTime" }
    }

    private fun isCacheValid(cache: DnsCacheEntity): Boolean {
        // Age is truncated to whole seconds: with the default TTL of 86400, a record 86,400,999 ms
        // old is still valid, while one 86,401,000 ms old is not.
        val cacheInterval = (System.currentTimeMillis() - cache.domainResolveTime) / 1000
        val cacheValid = cacheInterval <= config.cacheTtl
        LoggerFacade.w(TAG) { "cacheValid() >>> $cacheValid, $cacheInterval, ttl: ${config.cacheTtl}" }
        return cacheValid
    }

    private fun getCachedIps(domain: String): List<String>? {
        // A missing key or a null parse result returns null, the same as having no record.
        val value = store.getString(domain, null) ?: return null
        val cachedDomain: DnsCacheEntity =
            value.fromJsonStringType<DnsCacheEntity>() ?: return null

        if (!isCacheValid(cachedDomain)) {
            LoggerFacade.w(TAG) { "getCachedIp() >>> $domain $cachedDomain expired!" }
            store.remove(domain)
            return null
        }
        return cachedDomain.ips
    }

    private fun resolveUsingSystemDns(domain: String): List<String>? {
        val ips = ArrayList<String>()
        try {
            val address = InetAddress.getAllByName(domain)
            for (addr in address) {
                addr.hostAddress?.let { ips.add(it) }
            }
            LoggerFacade.d(TAG) { "resolveIpUsingSystemDns() >>> $ips" }
        } catch (throwable: Exception) {
            LoggerFacade.e(TAG) { "resolveIpUsingSystemDns() >>> $throwable" }
            // Any lookup exception becomes null, so resolveHost moves on to the stored record.
            return null
        }
        return ips
    }

    fun resolveHost(
        domain: String,
        resolveByHttpDNS: (String) -> List<String>?
    ): List<String>? {
        var ips = resolveByHttpDNS(domain)
        // Whitelisted domains fall back to system DNS, then to the persisted cache
        if (config.domainWhitelist.contains(domain)) {
            if (ips.isNullOrEmpty()) {
                ips = resolveUsingSystemDns(domain)
            }

            if (ips.isNullOrEmpty()) {
                ips = getCachedIps(domain)
                LoggerFacade.d(TAG) { "getCachedIp() >>> $domain: $ips" }
            } else {
                cacheIps(domain, ips, System.currentTimeMillis())
            }
        }
        return ips
    }

    private const val MODULE_NAME = "tastyapp_dns_cache"
    private const val TAG = "DnsCache"
}

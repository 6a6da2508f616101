/*
 * Decides per request whether traffic goes through Cronet and rewires an HttpConfig's interceptor
 * chain for it. allowUseCronet and isCronetReady read config, configTime and hostWhitelist from
 * CronetManager, so both give false until CronetManager.initialize has stored a config.
 */
package app.cronet2

import app.cronet.interceptor.CronetBridgeInterceptor
import app.cronet.interceptor.CronetInterceptor
import app.cronet.interceptor.CronetNetworkDelegateInterceptor
import app.cronet.queue.HttpConfig
import app.log.LoggerFacade
import com.dalveren.cronet.tag.CronetTag
import okhttp3.HttpUrl
import okhttp3.Request
import app.device5.GrayscaleChecker

object CronetUtils {
    private const val TAG = "CronetUtils"

    /**
     * Checks run in order: the enabled flag, readiness, a non-null host list, the substring block
     * list, then an exact host match. For host api.h with cronetHosts [h] the result is false,
     * since contains compares whole strings.
     */
    fun allowUseCronet(request: Request): Boolean {
        if (!CronetManager.isEnabled) return false

        if (!isCronetReady()) return false

        val url: HttpUrl = request.url()
        val host = url.host()
        val cronetHosts = CronetManager.config?.cronetHosts ?: return false

        if (isBlacklisted(url)) {
            LoggerFacade.info(TAG) { "allowUseCronet() >>> $url is in blacklist, not allow using cronet" }
            return false
        }

        val allow = cronetHosts.contains(host)
        if (allow) {
            LoggerFacade.debug(TAG) { "allowUseCronet() >>> [$url] is using cronet!" }
        }

        return allow
    }

    /**
     * Returns true only when a config exists, its Cronet grayscale percent passes for configTime,
     * and cronetHosts is non-null; an empty host list still counts as ready.
     */
    fun isCronetReady(): Boolean {
        val config = CronetManager.config
        if (config == null) {
            LoggerFacade.debug(TAG) { "allowUseCronet() >>> config is null" }
            return false
        }

        if (!GrayscaleChecker.isInGrayscale(config.cronetGrayscalePercent, CronetManager.configTime)) {
            LoggerFacade.debug(TAG) { "allowUseCronet() >>> miss grayscale" }
            return false
        }

        val cronetHosts = config.cronetHosts
        if (cronetHosts == null) {
            LoggerFacade.debug(TAG) { "allowUseCronet() >>> cronetHost is empty" }
            return false
        }
        return true
    }

    /**
     * The list is changed in place and the same object is returned. It ends as the bridge
     * interceptor, then the existing interceptors, one wrapper per network interceptor, and
     * CronetInterceptor; two existing and one network interceptor give five entries.
     */
    fun addCronetInterceptors(networkConfig: HttpConfig): HttpConfig {
        // Add the bridge interceptor first
        networkConfig.interceptors.addFirst(CronetBridgeInterceptor(networkConfig.cookieJar))

        // Wrap each network interceptor and append it
        val newInterceptors = networkConfig.networkInterceptors.map {
            CronetNetworkDelegateInterceptor(it)
        }
        networkConfig.interceptors.addAll(newInterceptors)

        // Add the cronet interceptor last
        networkConfig.interceptors.addLast(CronetInterceptor())

        LoggerFacade.debug(TAG) {
            "interceptors: ${networkConfig.interceptors.map { "$it\n" }}"
        }

        return networkConfig
    }

    // True when the URL contains any of the configured host entries
    private fun isBlacklisted(url: HttpUrl): Boolean {
        // An entry can match anywhere in the full URL text, path and query included, so this can
        // reject a request whose host is in cronetHosts.
        return CronetManager.hostWhitelist?.find {
            url.toString().contains(it)
        } != null
    }

    fun hasCronetTag(request: Request): Boolean {
        return request.tag(CronetTag::class.java) != null
    }
}

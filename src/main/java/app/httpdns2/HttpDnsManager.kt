/*
 * Sets up an HTTP-based DNS resolver library and exposes its lookups to the app. init2 reads an
 * HttpDnsConfigSource, initializes and configures the HttpDNS singleton, attaches a dedicated
 * OkHttpClient and logger, starts the library and only then sets the enabled flag. getIps, DNS,
 * interceptor and refreshConfig all go through isAvailable, so before init2 succeeds they return
 * null or do nothing. The library's cache is stored in the "HttpDNS" SharedPreferences through
 * SharedPrefsStorage.
 */
package app.httpdns2

import android.content.SharedPreferences
import app.AppContextHolder
import app.common.LazyFactory
import app.dns.SmartDns
import app.dnscache.DataStore
import app.httpdns.HttpDnsHostnameVerifier
import app.httpdns.HttpDnsInterceptor
import app.log.LoggerFacade
import com.dalveren.httpdns.HttpDNS
import downgrade.DowngradeListener
import kv.cache.PreferencesCache
import network.ip.DnsLogHolder
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import preload.config.DnsLogCallback
import java.util.concurrent.TimeUnit

/**
 * httpdns接入管理器
 */
object HttpDnsManager {

    private const val TAG = "HttpDnsManager"

    @JvmStatic
    fun instance(): HttpDnsManager = this

    private val prefs: SharedPreferences = PreferencesCache.instance.getPreferences("HttpDNS")
    /**
     * Built on first use for the library's own requests, with 30-second timeouts;
     * NonIoExceptionInterceptor turns any non-IO throwable into an IOException so failures reach
     * OkHttp callers as IO errors.
     */
    private val okHttpClient: OkHttpClient by LazyFactory.create {
        OkHttpClient().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .hostnameVerifier(HttpDnsHostnameVerifier())
                .addInterceptor(NonIoExceptionInterceptor())
                .build()
    }

    /**
     * Written once at the end of init2 and read from any resolving thread; it stays false when
     * init2 returns early on a disabled configuration.
     */
    @Volatile
    private var enabled: Boolean = false


    /**
     * Returns null when unavailable, which callers cannot tell apart from a null result from the
     * library itself.
     */
    fun getIps(host: String): List<String>? {
        if (!isAvailable()) return null

        val ips = HttpDNS.getInstance().getIPByDomain(host)

        LoggerFacade.debug(TAG) { "getIPByDomain() >>> host: $host, ips: $ips" }
        return ips
    }

    /**
     * Creates a new SmartDns on each access; null tells the caller to keep its default resolver.
     */
    val DNS: Dns?
        get() {
            if (!isAvailable()) return null

            LoggerFacade.debug(TAG) { "getOkHttpDns()" }
            return SmartDns()
        }

    val interceptor: Interceptor?
        get() {
            if (!isAvailable()) return null

            LoggerFacade.debug(TAG) { "getOkHttpDns()" }
            return HttpDnsInterceptor()
        }

    /**
     * Test mode is set before init, and every configuration setter runs before start; enabled is
     * set last so no getter sees the library half set up.
     */
    fun init2(bridge: HttpDnsConfigSource) {
        if (!bridge.enable()) {
            LoggerFacade.info(TAG) { "init() >>> configuration disabled" }
            return
        }

        if (!bridge.isLiveEnv()) {
            LoggerFacade.info(TAG) { "init() >>> DEBUG mode" }
            HttpDNS.setTestMode(true)
        }
        HttpDNS.getInstance().init(AppContextHolder.accessor.appContext(), "YOUR_APP_KEY", "YOUR_APP_ID")

        val httpDNSConfig = HttpDNS.getInstance().configuration
        // Always true at this point, because a false value returned above.
        httpDNSConfig.setEnabled(bridge.enable())
        httpDNSConfig.setAutoStart(true)
        httpDNSConfig.setLocalCacheEnabled(true)
        httpDNSConfig.setExternalApiEnabled(bridge.externalApiEnabled())
        httpDNSConfig.setCustomN85Enabled(bridge.customN85Enabled())
        httpDNSConfig.setFakeRequestEnabled(bridge.fakeRequestEnabled())
        httpDNSConfig.setDataStore(SharedPrefsStorage())
        httpDNSConfig.setDowngradeListener(DowngradeListenerImpl())
        HttpDNS.getInstance().setOkHttpClient(okHttpClient)

        initLogger()
        HttpDNS.getInstance().start()
        enabled = true
    }

    fun initLogger() {
        DnsLogHolder.debug = AppContextHolder.accessor.isDebug()
        DnsLogHolder.setLogger(DnsLogCallbackImpl())
    }

    fun isInitialized(): Boolean {
        return enabled
    }

    /**
     * Reads the library's own enabled flag on every call, so turning it off there makes the
     * getters return null even after a successful init2.
     */
    fun isAvailable(): Boolean {
        if (isInitialized() == true) {
            val enabled = HttpDNS.getInstance().configuration.isEnabled()
            LoggerFacade.debug(TAG) { "hasInit: ${isInitialized()}, enabled: ${HttpDNS.getInstance().configuration.isEnabled()}" }
            return enabled
        }
        return false
    }

    /**
     * A no-op until the manager is available.
     */
    fun refreshConfig(forceUpdate: Boolean) {
        if (!isAvailable()) return

        LoggerFacade.debug(TAG) { "refreshDNSConfig() >>> forceUpdate: $forceUpdate" }
        HttpDNS.getInstance().updateServerConfig(forceUpdate)

    }

    class SharedPrefsStorage : DataStore {

        /**
         * Keys join module and dataKey with an underscore, e.g. module "dns" and dataKey "hosts"
         * give "dns_hosts".
         */
        override fun readCache(module: String, dataKey: String): String? {
            val key = "${module}_$dataKey"

            return prefs.getString(key, null)
        }

        override fun writeCache(module: String, dataKey: String, data: String?) {
            val key = "${module}_$dataKey"

            LoggerFacade.debug(TAG) { "write() >>> k: $key, v: $data" }
            // apply() writes asynchronously; with SharedPreferences, a null data value removes the
            // key.
            prefs.edit().putString(key, data).apply()
        }
    }


    /**
     * Only logs downgrade and frequency-limit events and takes no further action.
     */
    class DowngradeListenerImpl : DowngradeListener {
        override fun onDowngrade(reason: String?) {
            LoggerFacade.info(TAG) { "onDowngrade() >>> $reason" }
        }

        override fun onFreqLimit() {
            LoggerFacade.info(TAG) { "onFreqLimit()" }
        }
    }

    /**
     * Forwards library log lines to LoggerFacade, logging a null message as an empty string.
     */
    class DnsLogCallbackImpl : DnsLogCallback {
        override fun logError(tag: String, e: String?) {
            LoggerFacade.error(tag) { e ?: "" }
        }

        override fun logDebug(tag: String, message: String?) {
            LoggerFacade.debug(tag) { message ?: "" }
        }
    }
}

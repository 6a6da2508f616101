/*
 * Sets up one process-wide Cronet service from a CronetConfig2 bridge and gates every other entry
 * point on the result. initialize stores the config and time, then asks CronetUtils whether Cronet
 * may run. If it may, initialize builds the service configuration, adds QUIC paths under a
 * grayscale check, installs an optional host resolver and routes library logs into LoggerFacade,
 * and only then sets isEnabled. interceptWithCronet and the two listener registrations check
 * isEnabled, while CronetUtils reads config, configTime and hostWhitelist from here.
 */
package app.cronet2

import android.os.Environment
import app.AppContextHolder
import app.common.LazyFactory
import app.cronet.CronetConfig
import app.cronet.CronetConfig2
import app.cronet.queue.HttpConfig
import app.log.LoggerFacade
import com.dalveren.cronet.config.CronetConfiguration
import com.dalveren.cronet.lib.CronetFactory
import com.dalveren.cronet.lib.service.CronetServiceImpl
import com.dalveren.cronet.lib.utils.LogListener
import com.dalveren.cronet.lib.utils.LogUtils
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import com.dalveren.cronet.service.listener.HostResolverListener
import java.text.SimpleDateFormat
import java.util.Locale
import org.chromium.net.impl.CronetUrlRequestContext
import app.device5.GrayscaleChecker

object CronetManager {
    private const val TAG = "Cronet"

    /**
     * The service object is built on the first read of service, so nothing is constructed when the
     * readiness check in initialize fails.
     */
    private val serviceLazy = LazyFactory.create { CronetServiceImpl() }

    /**
     * Written only as the last step of initialize, so a thread that reads true also sees all the
     * setup done before it.
     */
    @Volatile
    var isEnabled = false

    val service: CronetServiceImpl
        get() = serviceLazy.value as CronetServiceImpl

    var hostWhitelist: List<String>? = null
    var config: CronetConfig? = null
    var configTime: Long = -1L

    @JvmStatic
    fun initialize(bridge: CronetConfig2) {
        // config and configTime are stored before the readiness check because
        // CronetUtils.isCronetReady reads them from this object; when the check fails they stay
        // set, while hostWhitelist and isEnabled keep their old values.
        config = bridge.config
        configTime = bridge.timeoutMillis
        if (!CronetUtils.isCronetReady()) {
            LoggerFacade.info(TAG) { "Cronet sdk is disabled!" }
            return
        }

        hostWhitelist = bridge.hosts

        val configuration = CronetConfiguration
            .Builder()
            .multipleAddressEnabled(config?.multipleAddressEnable ?: false)
            .connectTimeoutRetryIntervals(config?.connectTimeoutRetryIntervals)
            .cronetCacheMaxSize(config?.cacheSize ?: 20L * 1024 * 1024)
            .forceTimeoutHosts(config?.cronetHosts)
            .build()

        service.initCronet(AppContextHolder.appContext, configuration)

        // QUIC paths are added only when the QUIC grayscale percent passes for configTime, a check
        // separate from the Cronet one in isCronetReady.
        if (GrayscaleChecker.isInGrayscale(config?.quicGrayscalePercent, configTime)) {
            addQuicUrls()
        }

        applyHostResolver(bridge)

        configureLogging(bridge)

        LoggerFacade.debug(TAG) { "Cronet sdk init!" }
        isEnabled = true
    }

    private fun applyHostResolver(data: CronetConfig2) {
        // With no resolver in the bridge, the service keeps whatever resolver it already has;
        // otherwise each lookup is passed through unchanged and its result is logged.
        val listener = data.resolverListener
        if (listener != null) {
            val resolverListener =
                HostResolverListener { domain: String ->
                    listener.lookup(domain).also {
                        LoggerFacade.debug(TAG) { "lookup() >>> domain:$domain, ip:${it.contentToString()}" }
                    }
                }
            service.setHostResolver(resolverListener)
        }
    }

    private fun configureLogging(data: CronetConfig2) {
        if (data.isEnabled) {
            startNetLog()
        }
        // Library log output is switched on only in debug builds, and each level is forwarded to
        // the matching LoggerFacade level, with null text sent as an empty string.
        LogUtils.setLogEnabled(AppContextHolder.isDebug)
        LogUtils.setLogListener(object : LogListener {
            override fun e(tag: String, text: String?) {
                LoggerFacade.error(tag) { text ?: "" }
            }

            override fun w(tag: String, text: String?) {
                LoggerFacade.warn(tag) { text ?: "" }
            }

            override fun d(tag: String, text: String?) {
                LoggerFacade.debug(tag) { text ?: "" }
            }

            override fun i(tag: String, text: String?) {
                LoggerFacade.info(tag) { text ?: "" }
            }

            override fun v(tag: String, text: String?) {
                LoggerFacade.verbose(tag) { text ?: "" }
            }
        })
    }

    private fun addQuicUrls() {
        // Each rule's host is paired with every one of its paths, so a rule with one host and
        // three paths makes three addQuicUrl calls; a null config or list adds none.
        config?.quicPathConfig?.forEach { quicRule ->
            quicRule.path.forEach { urlPath ->
                service.addQuicUrl(quicRule.host, urlPath)
                LoggerFacade.debug(TAG) { "mConetService.addQuicUrl() >>> ${quicRule.host}, $urlPath" }
            }
        }
    }

    /**
     * Before initialize finishes, the config comes back untouched; afterwards CronetUtils adds the
     * Cronet interceptors to it in place.
     */
    fun interceptWithCronet(config: HttpConfig): HttpConfig {
        if (!isEnabled) {
            LoggerFacade.warn(TAG) { "interceptWithCronet() >>> Cronet not init" }
            return config
        }
        return CronetUtils.addCronetInterceptors(config)
    }

    fun registerCronetListener2(listener: CronetEventListener) {
        // A listener passed before Cronet is enabled is dropped, not queued, so callers must
        // register after initialize succeeds; the same holds for the QUIC metrics listener below.
        if (!isEnabled) {
            LoggerFacade.warn(TAG) { "registerCronetEventListener() >>> Cronet not ready" }
            return
        }
        service.registerCronetListener(listener)
    }

    fun registerQuicMetricsListener2(listener: CronetQuicMetricsListener) {
        if (!isEnabled) {
            LoggerFacade.warn(TAG) { "registerQuicMetricsListener() >>> Cronet not ready" }
            return
        }
        service.registerQuicMetricsListener(listener)
    }

    /**
     * Writes the Cronet net log to a timestamped file in the external documents directory.
     */
    private fun startNetLog() {
        // The file name carries month, day, hour, minute and second but no year; when external
        // storage gives no directory, the path is null and no net log starts.
        val path = AppContextHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath?.let { it + "/quic_log_" + SimpleDateFormat("MM_dd_HH_mm_ss", Locale.US).format(System.currentTimeMillis()) + ".txt" }
        path?.let {
            LoggerFacade.debug(TAG) { "setLogPath() >>> Path: $it" }
            // Logging starts only if the factory's engine is a CronetUrlRequestContext, and the
            // true argument selects Cronet's logAll mode.
            val engine = CronetFactory.get().cronetEngine as? CronetUrlRequestContext
            engine?.startNetLogToFile(it, true)
        }
    }
}

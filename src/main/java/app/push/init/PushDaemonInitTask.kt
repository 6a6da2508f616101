/*
 * Configures and starts the online push connection when it is registered. run hands the manager a
 * WssConfigBridge, then sets the URL, HTTP client and reconnect intervals. Reconnection starts
 * only when a device id exists and the user has a login token. Reconnect intervals come lazily
 * from remote config, with negative values filtered out. The bridge supplies the current uid and
 * the wss config. In debug builds, a JSON config kept in SharedPreferences-backed delegates can
 * override that wss config.
 */
package app.push.init

import android.app.Application
import app.AppContextHolder
import app.config4.ConfigHolder
import app.config5.PushChannelReconnectConfig
import app.cronet.queue.OkHttpTask
import app.device5.DeviceIdUtils
import app.json.fromJsonStringType
import app.log.LoggerFacade as Log
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.InitBridge
import com.dalveren.foody.push.core.WssConfig
import network.HttpClients
import prefs.BooleanPreference
import prefs.PrefDelegate
import util.createLazy

object PushDaemonInitTask : OkHttpTask("PushDaemonInitTask") {
    private const val TAG = "Push#PushDaemonInitTask"

    /**
     * Lazy, so remote config is read on first use in getReconnectIntervals rather than when the
     * object loads.
     */
    private val reconnectConfig: PushChannelReconnectConfig by createLazy {
        ConfigHolder.getConfigManager().config.pushChannelReconnectConfig
    }

    /**
     * Both debug values live in the SP_PUSH_DEBUG_CONFIG store and are read only by
     * WssConfigBridge.wssConfig.
     */
    private var isWssDebugEnabled by BooleanPreference(
        "SP_PUSH_DEBUG_CONFIG",
        "key_wss_debug_enabled",
        false,
    )

    private var wssDebugConfig by PrefDelegate("SP_PUSH_DEBUG_CONFIG", "K_WSS_DEBUG_CONFIG", "")

    override fun run() {
        // The bridge is passed before the second lookup returns early, so init happens before url,
        // client and intervals are set.
        ServiceLoader.getService(IOnlinePushManager::class.java)?.init(WssConfigBridge())
        val pushManager = ServiceLoader.getService(IOnlinePushManager::class.java) ?: return

        pushManager.url = GlobalConfig.cometUrl
        pushManager.httpClient = createClient(HttpClients.pushClient)
        val reconnectIntervals = getReconnectIntervals()
        // URL, client and intervals are applied even when the checks below skip the reconnect.
        pushManager.setReconnectIntervals(reconnectIntervals.toTypedArray())

        when {
            !hasDeviceId() -> Log.info(TAG) { "[init] No available device id, skip" }
            !isLoggedIn() -> Log.info(TAG) { "[init] Not login, skip" }
            else -> {
                Log.debug(TAG) { "[init] start, url=${pushManager.url}, reconnectIntervals=$reconnectIntervals" }
                pushManager.reconnect()
            }
        }
    }

    /**
     * Only values below zero are dropped, so zero is kept. For example, [1000, -5, 0] gives [1000,
     * 0], while [-1] or an empty list gives the defaults of a fresh PushChannelReconnectConfig.
     */
    fun getReconnectIntervals(): MutableList<Long> {
        val intervals = reconnectConfig.intervals
        Log.debug(TAG) { "[init] config=$intervals" }

        // Negative intervals are dropped; the defaults are used when nothing valid remains
        val result = mutableListOf<Long>()
        for (interval in intervals) {
            if (interval < 0) {
                Log.info(TAG) { "[init] invalid interval $interval" }
                continue
            }

            result += interval
        }

        if (result.isEmpty()) {
            Log.info(TAG) { "[init] empty config, use default." }
            result += PushChannelReconnectConfig().intervals
        }
        return result
    }

    private fun hasDeviceId(): Boolean {
        val application = AppContextHolder.getAppContext().applicationContext as Application
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(application)
        // Only a null id counts as missing.
        return deviceId != null
    }

    private fun isLoggedIn(): Boolean {
        // A null or empty login token means not logged in.
        return !LoginRepository.getDataStore().loginToken.isNullOrEmpty()
    }

    class WssConfigBridge : InitBridge {
        /**
         * This is a getter, so each read returns the uid of the login that is current at that
         * moment.
         */
        override val uid get() = LoginRepository.getDataStore().uid

        override fun wssConfig(): WssConfig {
            val defaultConfig = ConfigHolder.getConfigManager().config.pushWssConfig

            // Debug builds may replace the remote config with a locally stored one
            val isDebug = AppContextHolder.isDebug()
            // The local override applies only when the app is a debug build and the stored flag is
            // true.
            if (!isDebug || !isWssDebugEnabled) {
                return defaultConfig
            }

            Log.debug(TAG) { "[wssConfig] use debug config" }
            // A null parse result falls back to the remote config.
            return wssDebugConfig.fromJsonStringType<WssConfig>() ?: defaultConfig
        }
    }
}

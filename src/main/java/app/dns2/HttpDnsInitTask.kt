/*
 * Turns on HttpDNS when the user passes a grayscale check or a debug override, then keeps its
 * config fresh. run passes HttpDnsManager a config source and subscribes to login stop, app
 * background and network type changes, each of which triggers a refresh. The enable gate is
 * checked at registration and again whenever the source's enable() is queried.
 * netQualityRegistered ensures the network listener is added at most once by this object.
 */
package app.dns2

import app.AppContextHolder
import app.ForegroundTracker
import app.config4.ConfigHolder
import app.httpdns2.HttpDnsConfigSource
import app.httpdns2.HttpDnsManager
import inittask.BaseInitTask
import app.log.AppLogger
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.preference.BooleanPreference
import app.security.sps.SpsSecurity
import app.support2.GlobalConfig
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener
import app.device5.GrayscaleChecker

object HttpDnsInitTask : BaseInitTask() {
    /**
     * Evaluated once on first use, so later changes to the remote config are not seen here.
     */
    private val httpDnsVersion by fastLazy { ConfigHolder.configManager.config.httpDNSGrayscale }
    private val isDebugEnabled: Boolean by BooleanPreference(
        "CRONET_TEST_CONFIG",
        "HTTPDNS_ENABLE",
        false
    )

    override fun run() {
        registerListeners()
    }

    /**
     * Enabled if debug build plus preference, or if GrayscaleChecker accepts the current userId
     * for httpDnsVersion. Recomputed on every read, so a login change can alter the result.
     */
    private val isHttpDnsEnabled: Boolean
        get() = (AppContextHolder.isDebug && isDebugEnabled)
                || GrayscaleChecker.check(httpDnsVersion, LoginRepository.dataStore.userId)


    private fun registerListeners() {
        // When disabled at run time, no listener is registered, and enabling later has no effect
        // unless run is called again.
        if (!isHttpDnsEnabled) {
            return
        }

        HttpDnsManager.instance().init2(object : HttpDnsConfigSource {
            // Exact, case-sensitive comparison, so only the string "live" counts as live.
            override fun isLiveEnv(): Boolean = GlobalConfig.instance.environment == "live"

            override fun getConfigHosts(): List<String> = GlobalConfig.instance.trustedHosts

            override fun getUidString(): String = LoginRepository.dataStore.userId.toString()

            // A null fingerprint becomes an empty token.
            override fun getUserToken(): String = SpsSecurity.getDeviceFingerPrint().orEmpty()

            override fun enable(): Boolean {
                return isHttpDnsEnabled
            }
        })

        LoginRepository.addObserver(object : LifecycleListener {
            override fun onStart() {}
            // Runs a non-forced refresh, unlike the network type changes below, which force one.
            override fun onStop() {
                AppLogger.debug("HttpDNSTask") { "onLogin() >> refresh config [force = false]" }
                HttpDnsManager.instance().refreshConfig(false)
            }
        }, true)

        ForegroundTracker.addListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground() {
            }

            override fun onBackground() {
                AppLogger.debug("HttpDNSTask") { "onBackground() >> refresh config [force = false]" }
                HttpDnsManager.instance().refreshConfig(false)
            }
        })

        registerNetQuality()
    }

    private var netQualityRegistered: Boolean = false
    private fun registerNetQuality() {
        // Checked again here so the guard holds for any caller, not only registerListeners.
        if (!isHttpDnsEnabled) {
            return
        }
        if (!netQualityRegistered) {
            // Switching to mobile or Wi-Fi forces a refresh. Disconnects are ignored, since there
            // is no network to fetch over.
            NetQualityManager.getStatus().register(object : NetStatusListener {
                override fun onMobile() {
                    AppLogger.debug("HttpDNSTask") { "onMobile() >> refresh config [force = true]" }
                    HttpDnsManager.instance().refreshConfig(true)
                }

                override fun onWifi() {
                    AppLogger.debug("HttpDNSTask") { "onWifi() >> refresh config [force = true]" }
                    HttpDnsManager.instance().refreshConfig(true)
                }

                override fun onDisconnect() {}
            })
            netQualityRegistered = true
        }
    }

}

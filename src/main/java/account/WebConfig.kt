/*
 * Holds the settings the web account module reads at run time, assembled through the nested
 * Builder. Callers chain setter calls, each returning the same builder, then call build(), which
 * fills a fallback base URL when none was given and demands an application provider. The built
 * object keeps each value as passed, and among its properties only clientId can be reassigned
 * afterwards. Its two helpers depend on outside state: errorPageTexts() needs the module's app
 * context to be non-null, and isLoggedIn() reads the session cookie stored for baseUrl.
 */
package account

import app.biometric.BiometricConfig
import app.biometric2.CookieHelper
import app.biometric2.NetworkConfig
import app.zalvalio.WebBridgeModuleFactory
import app.network.error.NetworkConnectionChecker
import app.network.error.NetworkErrorConfig
import app.zenbedex.ZenbeDexProvider
import application.ApplicationProvider
import app.blackbox.BlackboxProvider
import com.dalveren.tob.acc.ToBWebActivity
import screen.BaseHomeActivity
import logging.ErrorLogger
import messaging2.MessageChannel
import performance.PerformanceTracker
import provider.Provider
import routes.RouterRegistry
import ralmevik.Logger2
import webview.callbacks.ActivityLifecycleListener
import webview.callbacks.WebViewClientListener

/**
 * Normally filled by Builder.build(); the nullable parameters stay null unless a setter supplied
 * them, and WebViewEventClient, for one, skips its forwarding when webViewClientListener is null.
 */
class WebConfig(
    val baseUrl: String,
    var clientId: String?,
    val userAgent: String,
    val applicationProvider: ApplicationProvider,
    val zenbedexProvider: BlackboxProvider,
    val biTrackerProvider: MessageChannel,
    val routerRegistry: RouterRegistry,
    val homeActivity: Class<out BaseHomeActivity>,
    val webActivity: Class<out ToBWebActivity>,
    val trackerConfigProvider: Provider?,
    val webBridgeFactory: WebBridgeModuleFactory?,
    val disableAutoClose: Boolean,
    val webViewClientListener: WebViewClientListener?,
    val activityLifecycleListener: ActivityLifecycleListener?,
    val networkConfig: NetworkConfig?,
    val disableDefaultWebRoute: Boolean,
    val cookies: List<String>?,
    val errorViewConfig: NetworkErrorConfig,
    val biometricConfig: BiometricConfig?,
    val securityDeviceFingerprint: String?,
    val consumerLoggerImpl: Logger2?,
    val clientIdRecoveryImpl: ClientIdProvider?,
) {
    /**
     * Keeps values in mutable fields and reads them anew on each build(), so a builder can be
     * reused; a second call to the same setter overwrites the first value.
     */
    class Builder {
        /**
         * Null until setBaseUrl is called; build() then writes the built-in fallback into this
         * field, so a later build() on the same builder keeps that fallback and logs nothing.
         */
        private var baseUrl: String? = null
        private var clientId: String? = null
        /**
         * Required: build() throws IllegalArgumentException while this is still null.
         */
        private var applicationProvider: ApplicationProvider? = null
        private var webBridgeFactory: WebBridgeModuleFactory? = null
        private var trackerConfigProvider: Provider? = null
        private var disableAutoClose = false
        private var networkConfig: NetworkConfig? = null
        private var webViewClientListener: WebViewClientListener? = null
        private var activityLifecycleListener: ActivityLifecycleListener? = null
        private var disableDefaultWebRoute = false
        private var biometricConfig: BiometricConfig? = null
        private var securityDeviceFingerprint: String? = null
        private var consumerLoggerImpl: Logger2? = null
        private var clientIdRecoveryImpl: ClientIdProvider? = null

        /**
         * The fields from here on start with defaults, so build() passes them through without any
         * null check.
         */
        private var userAgent: String = "Acme Beeshop app_type=2"
        /**
         * These initializers run when each Builder is created, so ZenbeDexProvider,
         * PerformanceTracker and RouterRegistry.init() are invoked even if the value is replaced
         * later.
         */
        private var zenbedexProvider: BlackboxProvider = ZenbeDexProvider(true)
        private var biTrackerProvider: MessageChannel = PerformanceTracker()
        private var routerRegistry: RouterRegistry = RouterRegistry.init()
        private var homeActivity: Class<out BaseHomeActivity> = ToBWebActivity::class.java
        private var webActivity: Class<out ToBWebActivity> = ToBWebActivity::class.java
        /**
         * Starts as an empty list rather than null, so a built config carries an empty cookie list
         * by default.
         */
        private var cookies: List<String>? = emptyList()
        private var errorViewConfig: NetworkErrorConfig = NetworkErrorConfig(
            connectionChecker = OfflineConnectivity()
        )

        /**
         * Connection checker whose isConnected() returns false on every call, so whatever consults
         * the default error view config is told the device is offline.
         */
        class OfflineConnectivity : NetworkConnectionChecker {
            override fun isConnected() = false
        }

        fun setApplicationProvider(applicationProvider: ApplicationProvider) = apply {
            this.applicationProvider = applicationProvider
        }

        fun setBaseUrl(baseUrl: String) = apply {
            this.baseUrl = baseUrl
        }

        fun setBiometricConfig(biometricConfig: BiometricConfig) = apply {
            this.biometricConfig = biometricConfig
        }

        /**
         * Unlike the other setters this one accepts null, so a client ID set earlier can be
         * cleared before build().
         */
        fun setClientId(clientId: String?) = apply {
            this.clientId = clientId
        }

        fun setConsumerLoggerImpl(consumerLoggerImpl: Logger2) = apply {
            this.consumerLoggerImpl = consumerLoggerImpl
        }

        fun setNetworkConfig(networkConfig: NetworkConfig) = apply {
            this.networkConfig = networkConfig
        }

        fun setSecurityDeviceFingerprint(securityDeviceFingerprint: String) = apply {
            this.securityDeviceFingerprint = securityDeviceFingerprint
        }

        fun setZenbedexProvider(zenbedexProvider: BlackboxProvider) = apply {
            this.zenbedexProvider = zenbedexProvider
        }

        fun setUserAgent(userAgent: String) = apply {
            this.userAgent = userAgent
        }

        fun setWebBridgeFactory(webBridgeFactory: WebBridgeModuleFactory) = apply {
            this.webBridgeFactory = webBridgeFactory
        }

        /**
         * Because the fallback is assigned first, the baseUrl null check below is not reached with
         * null; a missing application provider is the case that throws.
         */
        fun build(): WebConfig {
            // Example: a builder without setBaseUrl gets the fallback URL here and logs it once
            // through ErrorLogger.d.
            if (baseUrl == null) {
                baseUrl = "https://business.accounts.test.example"
                ErrorLogger.d("ToBAccConfig", "SDK is running with debug url=$baseUrl")
            }

            // Values are handed over as they stand, so the config holds the same listener,
            // provider and list objects the builder held.
            return WebConfig(
                baseUrl = baseUrl ?: throw IllegalArgumentException("Required value was null."),
                clientId = clientId,
                userAgent = userAgent,
                applicationProvider = applicationProvider ?: throw IllegalArgumentException("Required value was null."),
                zenbedexProvider = zenbedexProvider,
                biTrackerProvider = biTrackerProvider,
                routerRegistry = routerRegistry,
                homeActivity = homeActivity,
                webActivity = webActivity,
                trackerConfigProvider = trackerConfigProvider,
                webBridgeFactory = webBridgeFactory,
                disableAutoClose = disableAutoClose,
                webViewClientListener = webViewClientListener,
                activityLifecycleListener = activityLifecycleListener,
                networkConfig = networkConfig,
                disableDefaultWebRoute = disableDefaultWebRoute,
                cookies = cookies,
                errorViewConfig = errorViewConfig,
                biometricConfig = biometricConfig,
                securityDeviceFingerprint = securityDeviceFingerprint,
                consumerLoggerImpl = consumerLoggerImpl,
                clientIdRecoveryImpl = clientIdRecoveryImpl
            )
        }
    }

    /** The error view's texts. */
    fun errorPageTexts(): ErrorPageTexts = ErrorPageTexts(ToBAccModule.getAppContext()!!)

    /** True while the ToB session cookie of [baseUrl] is set (a logout overwrites it with "-"). */
    fun isLoggedIn(): Boolean {
        // The lookup can yield null when no such cookie exists for baseUrl.
        val token = CookieHelper.getCookie2(baseUrl, CookieHelper.tobCookieName)
        // Examples: null or "" gives false, "-" gives false, and any other value such as "abc123"
        // gives true.
        return !token.isNullOrEmpty() && token != "-"
    }

    companion object
}

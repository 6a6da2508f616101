/*
 * Sets up the shared ToBAccModule login component for login steps that subclass ToBModuleChecker.
 * checkToBModule first checks that a passport client ID is stored, then pushes the language cookie
 * to the network service. It then assembles a WebConfig from app-wide settings and calls
 * ToBAccModule.init. It returns the module's own initialized flag. buildClientConfig and
 * syncCookies are the helpers it calls along the way.
 */
package app.flow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import account.ToBAccModule
import account.WebConfig
import app.AppContextHolder
import app.biometric.BiometricConfig
import app.biometric2.NetworkConfig
import app.blackbox.BlackboxProvider
import bridge.BaseBridgeHandler
import bridge.BridgeModule
import app.bridge2.DeviceFingerprintRequest
import app.bridge2.OpenExternalLinkHandler
import app.config4.ConfigHolder
import app.coroutine.AppDispatchers
import app.device.AppInfo
import app.init4.HybridInitTask
import app.language.LanguageManager
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LoginConfig2
import app.login.callbacks.LoginUtils
import app.zalvalio.WebBridgeModuleFactory
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.fenlabex.ZenbedexCallback
import app.fenlabex.ZenbedexResult
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.login.FoodyApplicationProvider
import com.dalveren.foody.driver.my.R
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.tob.acc.utils.CommonConst
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ralmevik.Logger2
import app.device5.DeviceIdUtils

/**
 * Subclasses supply moduleName as their log tag and still implement the remaining LoginStep
 * members.
 */
abstract class ToBModuleChecker<T> : LoginStep<T> {

    abstract val moduleName: String

    /**
     * Returns false without initializing anything when the client ID is missing; otherwise the
     * result comes from ToBAccModule after init.
     */
    fun checkToBModule(activity: Activity): Boolean {
        // base url
        val baseUrl = LoginConfig2.instance.loginToBAccountUrl.value
        LoggerFacade.info(moduleName) { "checkToBModule() >>> baseUrl:$baseUrl" }

        // check clientId
        val clientId = LoginRepository.localStore.passportClientId
        // Null, empty or whitespace-only client IDs all stop the check here.
        if (clientId.isNullOrBlank()) {
            LoggerFacade.error(moduleName) { "checkToBModule() >>> clientId is invalid:$clientId" }
            return false
        }

        // sync language cookie
        syncCookies()

        // network config
        val env = when (GlobalConfig.instance.urlEnv) {
            "staging" -> CommonConst.Environment.STAGING
            "uat" -> CommonConst.Environment.UAT
            "test" -> CommonConst.Environment.TEST
            else -> CommonConst.Environment.LIVE
        }
        // The URL environment maps to a module environment, and any value other than staging, uat
        // or test falls through to LIVE.
        val networkConfig = NetworkConfig(GlobalConfig.instance.country, env)

        // web bridge
        val webBridgeFactory = object : WebBridgeModuleFactory {
            // Each web activity gets its own bridge module, holding a device-fingerprint handler
            // and an external-link handler bound to that activity.
            override fun createModule(activity: ToBWebActivity): BridgeModule {
                return object : BridgeModule() {
                    override fun getHandlers(): List<BaseBridgeHandler<*, *>> {
                        return mutableListOf<BaseBridgeHandler<*, *>>().apply {
                            add(DeviceFingerprintRequest(activity))
                            add(OpenExternalLinkHandler(activity))
                        }
                    }
                }
            }
        }

        // The activity passed to checkToBModule goes straight into the module init, along with the
        // base URL and client ID read above.
        ToBAccModule.init(
            activity,
            WebConfig.Builder()
                .setUserAgent(HybridInitTask.buildUserAgent())
                .setBaseUrl(baseUrl)
                .setApplicationProvider(FoodyApplicationProvider(buildClientConfig()))
                .setClientId(clientId)
                .setZenbedexProvider(object : BlackboxProvider {
                    // Every collect call answers with a success result, posted from the IO
                    // dispatcher rather than the caller's thread.
                    override fun collect(context: Context, callback: ZenbedexCallback) {
                        GlobalScope.launch(AppDispatchers.io) {
                            callback.onResult(ZenbedexResult.success(""))
                        }
                    }
                })
                .setNetworkConfig(networkConfig)
                .setSecurityDeviceFingerprint(SpsSecurity.getDeviceFingerPrint() ?: "")
                .setWebBridgeFactory(webBridgeFactory)
                .setConsumerLoggerImpl(object : Logger2 {
                    // Module log lines are routed to the debug level, and a null or empty tag
                    // falls back to "ToBAccModule".
                    override fun log(tag: String?, msg: String) {
                        if (tag.isNullOrEmpty()) {
                            LoggerFacade.debug("ToBAccModule") { msg }
                        } else {
                            LoggerFacade.debug(tag) { msg }
                        }
                    }
                })
                .setBiometricConfig(
                    BiometricConfig(
                    enabled = ConfigHolder.getConfigManager().config.enableBiometricLogin,
                    title = AppContextHolder.getContext().getString(R.string.tob_face_biometrics_prompt_header),
                    subtitle = AppContextHolder.getContext().getString(R.string.tob_face_biometrics_prompt_content),
                    negativeButtonText = AppContextHolder.getContext().getString(R.string.tob_biometrics_back_button),
                    lockoutChallengeTitle = AppContextHolder.getContext().getString(R.string.tob_locked_biometrics_prompt_header),
                    lockoutChallengeDesc = AppContextHolder.getContext().getString(R.string.tob_locked_biometrics_prompt_content))
                )
                .build()
        )

        // The outcome is read back from the module rather than assumed, so a failed init inside
        // ToBAccModule makes this check return false.
        return ToBAccModule.isInitialized
    }

    fun buildClientConfig(): AppInfo {
        // The same cached device ID fills both the device ID and the fingerprint fields. If the
        // app context is not an Application, the cast yields null and the builder falls back to
        // its empty default.
        return AppInfo.AppInfoBuilder()
            .setAppVersion(LoginUtils.instance.versionName)
            .setAppDeviceId(DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getContext() as? Application) ?: "")
            .setAppEnvironment(GlobalConfig.instance.environment)
            .setAppCountry(GlobalConfig.instance.country)
            .setAppLanguage(LanguageManager.instance.languageCode)
            .setAppOsVersion(Build.VERSION.SDK_INT.toString())
            .setAppDeviceFingerprint(DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getContext() as? Application) ?: "")
            .setBrand(Build.MANUFACTURER)
            .setModel(Build.MODEL)
            .build()
    }

    /**
     * Registers the current language code as a cookie for the configured domain, which lets web
     * pages opened by the module read the app language.
     */
    fun syncCookies() {
        val service = ServiceLoader.getService(INetworkService::class.java)
        // The leading dot in the domain string marks it as a parent domain. If no network service
        // is registered, the call is skipped silently.
        service?.setCookieString(
            ".${GlobalConfig.instance.shopeeDomain}",
            listOf("language=${LanguageManager.instance.languageCode}")
        )
    }

    /**
     * Always false, so subclasses must override isComplete to ever report this step as done.
     */
    override val isComplete: Boolean
        get() = false
}

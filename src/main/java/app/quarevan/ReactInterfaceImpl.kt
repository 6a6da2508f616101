/*
 * Supplies the React Native SDK with this app's settings through one object that implements
 * ReactInterface. These cover bundle versions read from an asset, debug and hot-update switches
 * backed by GlobalConfig, the list of React packages, app and device info, process and navigation
 * settings, HTTP pieces, and the log, exception handler and activity to use. Most getters build a
 * new anonymous object on each call. Those objects read GlobalConfig and other holders only when
 * their methods run, so the values reflect the state at that moment. OkHttp interceptors and the
 * instance manager config come from ReactInterfaceFactory, which is handed this object itself.
 */
package app.quarevan

import android.app.Activity
import android.os.Build
import animation.AnimatorFactory
import app.AppContextHolder
import app.bridge.AppReactPackage
import app.device5.DeviceIdUtils
import network.HttpClients
import app.imageloader4.ImageLoaderInitializer
import app.imageloader4.ImageViewPackage
import app.json.parseJsonObjectSafely
import app.log.LoggerFacade
import app.login.LoginRepository
import app.mms.AppModules
import app.moduleregistry.ReactPackageProvider
import app.network8.OkHttpClientFactory
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.airbnb.android.react.lottie.LottiePackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSExceptionHandler as NativeModuleCallExceptionHandler
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.spp.service.ISppService
import com.dalveren.react.sdk.activity.AbsPluginActivity
import com.dalveren.react.sdk.activity.BaseReactActivity
import com.dalveren.react.sdk.config.HotUpdateConfig
import com.dalveren.react.sdk.config.IAppInfo
import com.dalveren.react.sdk.config.IBaseConfig
import com.dalveren.react.sdk.config.IDebugConfig
import com.dalveren.react.sdk.config.NavigateConfig
import com.dalveren.react.sdk.config.ProcessConfig
import com.dalveren.react.sdk.config.ReactInstanceManagerConfig
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.log.ILog
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.packagemanager.app.AppVersion
import reactmodules.CommonReactPackage
import app.react2.ShopeeReactPackage as ExtensionReactPackage
import feature.FeatureReactPackage
import gray.RnGrayStrategy
import java.io.BufferedReader
import java.io.InputStreamReader
import navigation.ActivityAnimator
import navigation.NavigationAnimator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import plugin.PluginReactPackage
import reactsupport.ReactInterfaceFactory

object ReactInterfaceImpl : ReactInterface {

    private const val TAG = "ReactInterfaceImpl"

    /**
     * Reads version/rn_bundle_lock.json from the APK assets as a flat JSON object mapping each
     * name to a version string. Each entry becomes an AppVersion with the key as name, 0 as the
     * middle argument and the value parsed as an integer, so {"home": "12"} yields
     * AppVersion("home", 0, 12).
     */
    override fun getAppVersionsInApk(): MutableList<AppVersion> {
        val list = arrayListOf<AppVersion>()
        // Any failure is logged and the list gathered so far is returned. That covers a missing
        // asset, unparsable JSON or a value that is not an integer string. A bad value stops the
        // loop, so it and every later entry are left out while earlier ones are kept.
        try {
            val locks = AppContextHolder.accessor.getAppContext().resources.assets.open("version/rn_bundle_lock.json")
            // Lines are joined with no separator, which leaves valid JSON intact because line
            // breaks are only whitespace between tokens.
            with(BufferedReader(InputStreamReader(locks)).use { it.lineSequence().joinToString("") }) {
                // When parsing gives null, nothing is added and the empty list is returned.
                parseJsonObjectSafely(Gsons.getDefault(), this)?.apply {
                    entrySet().forEach {
                        val version = it.value.asString.toInt()
                        list.add(AppVersion(it.key, 0, version))
                    }
                }
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { e.toString() }
        }
        return list
    }

    /**
     * The log records the flag when the config is requested, while isEnableDebugBundle re-reads
     * GlobalConfig on every call, so the two can differ if the flag changes later.
     */
    override fun getDebugConfig(): IDebugConfig {
        LoggerFacade.debug(TAG) { "isEnableDebugBundle: ${GlobalConfig.isRnDebugBundleEnabled()}"}
        return object : IDebugConfig {
            override fun isDevMode(): Boolean {
                return AppContextHolder.accessor.isDebug()
            }

            override fun isEnableDebugBundle(): Boolean {
                return GlobalConfig.isRnDebugBundleEnabled()
            }

            override fun handleDebugNavigate(act: Activity?, app: AppRecord?, path: String) {
            }

        }
    }

    override fun getHotUpdateConfig(): HotUpdateConfig {
        LoggerFacade.debug(TAG) { "isRnHotUpdate: ${GlobalConfig.isRnHotUpdateEnabled()}"}
        return object : HotUpdateConfig {
            override fun isEnableHotUpdate(): Boolean {
                return GlobalConfig.isRnHotUpdateEnabled()
            }

            /**
             * No extra parameters are added to update requests; each call returns a new empty map.
             */
            override fun getUpdateExtraParams(): HashMap<String, Any?> {
                return hashMapOf()
            }

            override fun getManifestUrl(): String {
                return GlobalConfig.getCodePushUrl()
            }

        }
    }

    /**
     * Appends the app's packages after the defaults from the IReactService, in the order written
     * here. If that service is not registered or returns null, nothing is appended and an empty
     * list is returned, so none of the app's packages are registered either.
     */
    override fun getReactPackages(): MutableList<ReactPackage> {
        val defaultPackageList = ServiceLoader.getService(IReactService::class.java)?.getDefaultReactPackages().also {
            if (it == null) {
                LoggerFacade.error(TAG) { "defaultPackageList is null" }
            }
        }
        if (defaultPackageList != null) {
            defaultPackageList.add(RnGrayStrategy())
            defaultPackageList.add(CommonReactPackage())
            defaultPackageList.add(AppReactPackage())
            defaultPackageList.add(ExtensionReactPackage())
            defaultPackageList.add(LottiePackage())
            defaultPackageList.add(FeatureReactPackage())
            defaultPackageList.add(PluginReactPackage())
            // Packages from the registry provider follow the fixed ones.
            ReactPackageProvider().createReactPackages().also {
                defaultPackageList.addAll(it)
            }
            //接入spp sdk rn packages
            ServiceLoader.getService(ISppService::class.java)?.sppRNPackages().also {
                // A missing ISppService or a null package list is skipped without logging.
                if (it != null) {
                    defaultPackageList.addAll(it)
                    LoggerFacade.debug(TAG) { "getReactPackages() >>> add spp sdk rn packages" }
                }
            }
            // The image view package is added last, and only when an app module exists and the
            // image loader is already initialized. A call made before initialization returns a
            // list without it.
            with(AppModules.appModule) {
                if (this != null && ImageLoaderInitializer.isInitialized) {
                    defaultPackageList.add(ImageViewPackage(this))
                }
            }
        }
        return defaultPackageList ?: arrayListOf()
    }

    /**
     * Each call builds a new config object whose log switch is read through isAlwaysEnabled.
     */
    override fun getConfig(): IBaseConfig {
        return object : IBaseConfig {
            override fun isRNLogEnabled(): Boolean {
               return isAlwaysEnabled()
            }
        }
    }

    override fun createOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClientFactory.createOkHttpClientBuilder(HttpClients.reactClient)
    }

    /**
     * A new ReactLogImpl is returned on each call.
     */
    override fun getLog(): ILog = ReactLogImpl()

    override fun getAppInfo(): IAppInfo {
        return object : IAppInfo {
            override fun getAppName(): String {
                return "driver"
            }

            override fun getAppVersionName(): String {
                return "7.39.0"
            }

            /**
             * Falls back to an empty string when no cached device id is available.
             */
            override fun getDeviceId(): String {
               return DeviceIdUtils.getDeviceIdWithCache() ?: ""
            }

            override fun getOsVersion(): String {
                return Build.VERSION.RELEASE
            }
            override fun getRegion(): String {
                return  GlobalConfig.getCountry()
            }


            override fun getUid(): String {
                return LoginRepository.getDataStore().getUid().toString()
            }
        }
    }

    /**
     * Process preloading is off and the maximum is 0. Every app record maps to "main_process",
     * which is also the only entry in allSpecifyProcess, so the two methods agree.
     */
    override fun getProcessConfig(): ProcessConfig {
        return object : ProcessConfig {
            override fun isEnablePreloadProcess(): Boolean {
                return false
            }

            override fun getMaxProcess(): Int {
                return 0
            }

            override fun getRecyclingThreshold(): Int {
                return 5
            }

            override fun allSpecifyProcess(): List<String> {
                return listOf("main_process")
            }

            override fun specifyProcess(appRecord: AppRecord): String {
                return "main_process"
            }
        }
    }

    /**
     * SDK navigation is turned off.
     */
    override fun getNavigateConfig(): NavigateConfig {
        return object: NavigateConfig {
            override fun enableSDKNavigate(): Boolean {
                return false
            }

            override fun getNavigationAnimator(): NavigationAnimator {
                val defaultAnimator = object : ActivityAnimator() {
                    override fun onActivityEnter(activity: Activity) {

                    }

                    override fun onActivityExit(activity: Activity) {

                    }

                }
                val translatingAnimator = object : ActivityAnimator() {
                    override fun onActivityEnter(activity: Activity) {

                    }

                    override fun onActivityExit(activity: Activity) {

                    }

                }


                // Registers four animators under keys 0 to 3: two anonymous ActivityAnimators
                // whose enter and exit hooks do nothing, then the enter and exit animators from
                // AnimatorFactory. A new NavigationAnimator is built on every call.
                return NavigationAnimator.Builder()
                    .addAnimator(0, defaultAnimator)
                    .addAnimator(1, translatingAnimator)
                    .addAnimator(2, AnimatorFactory.createEnterAnimator())
                    .addAnimator(3, AnimatorFactory.createExitAnimator())
                    .build()

            }

        }
    }

    /**
     * Interceptor creation is handed to ReactInterfaceFactory with this object as input, and
     * getInstanceManagerConfig below does the same.
     */
    override fun getOkHttpInterceptors(): MutableCollection<Interceptor> {
        return ReactInterfaceFactory.createOkHttpInterceptors(this)
    }

    override fun getInstanceManagerConfig(): ReactInstanceManagerConfig {
        return ReactInterfaceFactory.createInstanceManagerConfig(this)
    }

    /**
     * A new handler instance is returned on each call.
     */
    override fun getExceptionHandler(): NativeModuleCallExceptionHandler {
        return ReactExceptionHandler()
    }

    /**
     * Plugin screens are opened in BaseReactActivity.
     */
    override fun getReactActivity(): Class<out AbsPluginActivity> {
        return BaseReactActivity::class.java
    }

    override fun isEnablePreloadReactRuntime(): Boolean {
        return false
    }


    /**
     * Returns a constant, so RN logging cannot be switched off through getConfig.
     */
    fun isAlwaysEnabled(): Boolean {
        return true
    }
}

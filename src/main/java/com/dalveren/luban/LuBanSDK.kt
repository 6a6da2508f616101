/*
 * Wires a monitoring SDK into an Android app's startup through one shared object. The host builds
 * an immutable Config with the nested Builder, which fills in default providers, and passes it to
 * onApplicationAttachBaseContext. That call stores the Config and starts crash monitoring.
 * onApplicationCreate must come after it: it starts the rest of LuBanInit with CCMS and toggle
 * configs built from the stored Config, turns logging on or off, and registers update listeners.
 * Those listeners rebuild each config and push it to LuBanInit. Feature accessors return lazily
 * created instances that are shared for the life of the process.
 */
package com.dalveren.luban

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import app.context4.AppContextHolder
import app.context4.ConnectEnvProvider
import app.appinfo.AppInfo
import aptlog.AptLogApi
import ccms.config.CcmsConfig2 as CcmsConfig
import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.inner.DefaultAppInfoProvider
import com.dalveren.luban.inner.DefaultAppInfoProviderExtra
import com.dalveren.luban.inner.DefaultAptLogProvider
import com.dalveren.luban.inner.DefaultCCMSProvider
import com.dalveren.luban.provider.AbTestProvider
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.provider.AppInfoProviderExtra
import com.dalveren.luban.provider.AptLogProvider
import com.dalveren.luban.provider.CCMSProvider
import com.dalveren.luban.provider.MonitorEventListener
import com.dalveren.luban.provider.ReportTypeProvider
import event.MonitorEventManager
import app.luban.hook.AbTestProviderImpl
import app.luban.hook.CrashHookHolder
import app.luban.hook.LuBanCcmsConfigHelper
import app.luban.hook.LuBanSdkAdapter
import app.luban.hook.LuBanToggleConfigHelper
import app.luban.hook.NoopListener
import app.luban.hook.ReportTypeProviderImpl
import app.monitor.LuBanInit
import luban.toggle.ToggleConfig
import tracking.PageTracking

@Keep
object LuBanSDK {
    const val TAG: String = "LuBanSDK"

    /**
     * Assigned only in onApplicationAttachBaseContext. luBanInit, onApplicationCreate's config
     * lambdas, onCCMSUpdate and onToggleUpdate all read it with !!, so they throw
     * NullPointerException if it is still null.
     */
    internal var config: Config? = null
        private set

    /**
     * Copied from config.debug when the app attaches and not changed anywhere else in this object.
     */
    internal var sDebug: Boolean = false
        private set

    /**
     * Built on first access, which in normal startup is the startCrashMonitor call after config
     * has been assigned. The adapter gets the Config present at that moment, and the lazy block
     * never runs again even if config is later reassigned.
     */
    private val luBanInit: LuBanInit by lazy {
        LuBanInit.coreModule
            .addListener(LuBanSdkAdapter(config!!))
            .getStrategy()
    }
    /**
     * Each feature API below follows the same pattern: it is created on its first accessor call,
     * and every later call returns that same instance.
     */
    private val storageApi: StorageApi by lazy {
        StorageApi()
    }
    private val activityApi: ActivityApi by lazy {
        ActivityApi()
    }
    private val nonFatalRecorderApi: NonFatalRecorderApi by lazy {
        NonFatalRecorderApi()
    }
    private val pageInfoApi: PageInfoApi by lazy {
        PageInfoApi()
    }
    private val customEventApi: CustomEventApi by lazy {
        CustomEventApi()
    }
    private val networkApi: NetworkApi by lazy {
        NetworkApi()
    }
    private val fpsApi: FpsApi by lazy {
        FpsApi()
    }
    private val lcpApi: LcpApi by lazy {
        LcpApi()
    }
    private val imageApi: ImageApi by lazy {
        ImageApi()
    }
    private val launchApi: LaunchApi by lazy {
        LaunchApi()
    }
    private val dreApi: DreApi by lazy {
        DreApi()
    }
    private val rnLagApi: RnLagApi by lazy {
        RnLagApi()
    }
    private val testApi: TestApi by lazy {
        TestApi()
    }
    private val aptLogApi: AptLogApi by lazy {
        AptLogApi()
    }
    private val javaCrashApi: JavaCrashApi by lazy {
        JavaCrashApi()
    }

    /**
     * Only Builder.build can create a Config because the constructor is private. Every field is
     * read-only except connectionLive, which can be swapped after construction.
     */
    @Keep
    class Config private constructor(
        val deAppId: Int,
        val appKey: String,
        val debug: Boolean,
        val forPublic: Boolean,
        val autoTesting: Boolean,
        var connectionLive: () -> Boolean,
        val appInfoProvider: AppInfoProvider,
        val appInfoProviderExtra: AppInfoProviderExtra,
        val aptLogProvider: AptLogProvider,
        val ccmsProvider: CCMSProvider,
        val ccmsDataClassProvider: () -> CcmsConfig?,
        val toggleDataClassProvider: () -> ToggleConfig?,
        val abTestProvider: AbTestProvider,
        val reportTypeProvider: ReportTypeProvider,
        val connectEnvProvider: ConnectEnvProvider?,
        val useSslPin: Boolean = false
    ) {
        /**
         * Fields are private and mutable, and each setter returns this so calls can be chained.
         * deAppId starts at -1, which build rejects, so appId must be called with a value of zero
         * or more.
         */
        @Keep
        data class Builder(
            private var deAppId: Int = -1,
            private var appKey: String = "",
            private var debug: Boolean = false,
            private var autoTesting: Boolean = false,
            private var forPublic: Boolean = true,
            private var connectionLive: () -> Boolean = { false },
            private var appInfoProvider: AppInfoProvider? = null,
            private var appInfoProviderExtra: AppInfoProviderExtra? = null,
            private var aptLogProvider: AptLogProvider? = null,
            private var ccmsProvider: CCMSProvider? = null,
            private var ccmsDataClassProvider: () -> CcmsConfig? = { null },
            private var toggleDataClassProvider: () -> ToggleConfig? = { null },
            private var abTestProvider: AbTestProvider? = null,
            private var reportTypeProvider: ReportTypeProvider? = null,
            private var connectEnvProvider: ConnectEnvProvider? = null,
            private var useSslPin: Boolean = false
        ) {
            // Any non-negative value passes build; for example, 0 is accepted and -1 makes build
            // throw.
            @Keep
            fun appId(value: Int): Builder {
                deAppId = value
                return this
            }

            @Keep
            fun appKey(value: String): Builder {
                appKey = value
                return this
            }

            @Keep
            fun debug(value: Boolean): Builder {
                debug = value
                return this
            }

            @Keep
            fun autoTesting(value: Boolean): Builder {
                autoTesting = value
                return this
            }

            @Keep
            fun forPublic(value: Boolean): Builder{
                this.forPublic = value
                return this
            }

            // The lambda is stored, not called here; onApplicationCreate invokes it once to get
            // the live-connection flag.
            @Keep
            fun connectionLive(value: () -> Boolean): Builder {
                connectionLive = value
                return this
            }

            @Keep
            fun appInfo(provider: AppInfoProvider): Builder {
                appInfoProvider = provider
                return this
            }

            @Keep
            fun appInfoExtra(provider: AppInfoProviderExtra): Builder {
                appInfoProviderExtra = provider
                return this
            }

            @Keep
            fun aptLog(provider: AptLogProvider): Builder {
                aptLogProvider = provider
                return this
            }

            // This provider's module names and update listeners drive initConfigUpdate. If it is
            // left null, build substitutes DefaultCCMSProvider.
            @Keep
            fun ccms(provider: CCMSProvider): Builder {
                ccmsProvider = provider
                return this
            }
            // Stored on Config as ccmsDataClassProvider and toggleDataClassProvider. Unless they
            // are set here, both default to lambdas that return null.
            @Keep
            fun ccms(ccms: () -> CcmsConfig?, toggle: () -> ToggleConfig?): Builder {
                ccmsDataClassProvider = ccms
                toggleDataClassProvider = toggle
                return this
            }
            @Keep
            fun reportType(provider: ReportTypeProvider): Builder {
                reportTypeProvider = provider
                return this
            }

            // If this is never called, build puts a NoopListener in its place, so a Config made by
            // build always has a non-null connectEnvProvider.
            @Keep
            fun connectEnv(connectEnvProvider: ConnectEnvProvider): Builder {
                this.connectEnvProvider = connectEnvProvider
                return this
            }

            @Keep
            fun useSslPin(value: Boolean): Builder {
                useSslPin = value
                return this
            }

            // Throws RuntimeException when appId was never set or is negative, and replaces each
            // unset provider with a default. For example, Builder().appId(5).build(ctx) yields
            // DefaultAppInfoProvider, DefaultAptLogProvider, DefaultCCMSProvider,
            // AbTestProviderImpl, ReportTypeProviderImpl and NoopListener.
            @Keep
            fun build(context: Context): Config {
                if (deAppId < 0) {
                    throw RuntimeException("deAppId is empty")
                }
                return Config(
                    deAppId,
                    appKey,
                    debug,
                    forPublic,
                    autoTesting,
                    connectionLive,
                    appInfoProvider ?: DefaultAppInfoProvider(),
                    appInfoProviderExtra ?: DefaultAppInfoProviderExtra(),
                    aptLogProvider ?: DefaultAptLogProvider(),
                    ccmsProvider ?: DefaultCCMSProvider(),
                    ccmsDataClassProvider,
                    toggleDataClassProvider,
                    abTestProvider ?: AbTestProviderImpl(),
                    reportTypeProvider ?: ReportTypeProviderImpl(),
                    connectEnvProvider ?: NoopListener(),
                    useSslPin
                )
            }
        }
    }

    /**
     * Adds one listener for the CCMS module and one for the toggle module, falling back to the
     * default module names when the provider returns null. Any update to either module triggers a
     * full rebuild; moduleName and modifyNodeList are ignored. Nothing is registered when config
     * is null.
     */
    private fun initConfigUpdate() {
        config?.ccmsProvider?.addUpdateListener(
            config?.ccmsProvider?.getCCMSModuleName() ?: CrashHookHolder.getDefaultCcmsModuleName(),
            object : CCMSProvider.ICcmsUpdateListener {
                override fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>) {
                    onCCMSUpdate()
                }
            })
        config?.ccmsProvider?.addUpdateListener(
            config?.ccmsProvider?.getToggleModuleName() ?: LuBanToggleConfigHelper.getDefaultToggleModuleName(),
            object : CCMSProvider.ICcmsUpdateListener {
                override fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>) {
                    onToggleUpdate()
                }
            })
    }
    /**
     * The context holders are set and config is assigned before luBanInit is touched, because the
     * lazy initializer reads config!! and would throw otherwise.
     */
    @JvmStatic
    @Keep
    fun onApplicationAttachBaseContext(app: Application, baseContext: Context, config: Config) {
        AppContextHolder.setContext(baseContext)
        AppContextHolder.setCachedApplication(app)
        this.config = config
        sDebug = config.debug
        luBanInit.startCrashMonitor(app, config.debug, config.autoTesting)
    }

    @JvmStatic
    @Keep
    fun onApplicationCreate(app: Application) {
        // Elvis binds tighter than ||, so this reads (autoTesting ?: false) || (debug ?: false).
        // For example, autoTesting=false and debug=true gives true.
        val debug = config?.autoTesting ?: false || config?.debug ?: false
        val isAutotest = config?.autoTesting ?: false
        // The lambda is called once here; a later change in connectivity does not reach
        // startWithConfig through this value.
        val isConnectLive: Boolean = config?.connectionLive?.invoke() ?: false
        // The two lambdas build the CCMS and toggle configs from the stored Config only when
        // LuBanInit calls them. Both use config!!.
        luBanInit.startWithConfig(app, {
            LuBanCcmsConfigHelper.buildConfig(config!!)
        }, {
            LuBanToggleConfigHelper.buildToggleConfig(config!!)
        },debug,isAutotest, isConnectLive, config?.connectEnvProvider, config?.useSslPin ?: false)
        // Logging turns on for auto-testing, debug, or a non-public build. For example,
        // forPublic=true with debug and autoTesting false disables it, while a null config gives
        // !(false) and so enables it.
        com.dalveren.luban.base.logger.LLog.setLogEnable(
            config?.autoTesting ?: false || config?.debug ?: false || !(config?.forPublic ?: false)
        )
        PortalTestDemo().start()
        // Runs last in startup, after startWithConfig, so update callbacks push into a LuBanInit
        // that has already been started.
        initConfigUpdate()
    }

    /**
     * Rebuilds the whole CCMS config from the stored Config and hands it to LuBanInit. The CCMS
     * listener calls it, and it is public, so it can also be called directly. It requires config
     * to be set.
     */
    @JvmStatic
    @Keep
    fun onCCMSUpdate() {
        val ccmsConfig = LuBanCcmsConfigHelper.buildConfig(config!!)
        luBanInit.updateCcmsConfig(ccmsConfig)
    }


    /**
     * Runs when the toggle module updates and can also be called directly. It requires config to
     * be set.
     */
    @JvmStatic
    @Keep
    fun onToggleUpdate() {
        // LuBanToggleConfigHelper receives the Config before the new toggle config is pushed to luBanInit.
        val toggleConfig = LuBanToggleConfigHelper.buildToggleConfig(config!!)
        LuBanToggleConfigHelper.applyConfig(config!!)
        luBanInit.updateToggleConfig(toggleConfig)
    }

    @JvmStatic
    @Keep
    fun storage(): StorageApi {
        return storageApi
    }

    @JvmStatic
    @Keep
    fun activity(): ActivityApi {
        return activityApi
    }

    /**
     * Declared inside the object, so it can be used as an Activity extension only where LuBanSDK's
     * members are in scope. It forwards to the shared ActivityApi, and isShouldBeLcp defaults to
     * true.
     */
    @JvmStatic
    @Keep
    fun Activity.luBanOnTabShow(view: View, pageTracking: PageTracking, isShouldBeLcp: Boolean = true) {
        activity().onTabShow(view, pageTracking, isShouldBeLcp)
    }

    /**
     * Pairs with luBanOnTabShow and forwards to the same shared ActivityApi instance.
     */
    @JvmStatic
    @Keep
    fun Activity.luBanOnTabHide(view: View, pageTracking: PageTracking) {
        activity().onTabHide(view, pageTracking)
    }

    @JvmStatic
    @Keep
    fun nonFatal(): NonFatalRecorderApi {
        return nonFatalRecorderApi
    }

    @JvmStatic
    @Keep
    fun pageInfo(): PageInfoApi {
        return pageInfoApi
    }

    @JvmStatic
    @Keep
    fun customEvent(): CustomEventApi {
        return customEventApi
    }


    @JvmStatic
    @Keep
    fun network(): NetworkApi {
        return networkApi
    }

    @JvmStatic
    @Keep
    fun fps(): FpsApi {
        return fpsApi
    }

    @JvmStatic
    @Keep
    fun lcp(): LcpApi {
        return lcpApi
    }

    @JvmStatic
    @Keep
    fun image(): ImageApi {
        return imageApi
    }

    @JvmStatic
    @Keep
    fun launch(): LaunchApi {
        return launchApi
    }

    @JvmStatic
    @Keep
    fun dre(): DreApi {
        return dreApi
    }

    @JvmStatic
    @Keep
    fun rnLag(): RnLagApi {
        return rnLagApi
    }

    @JvmStatic
    @Keep
    fun test(): TestApi {
        return testApi
    }

    @JvmStatic
    @Keep
    fun aptLog(): AptLogApi {
        return aptLogApi
    }
    @JvmStatic
    @Keep
    fun javaCrash(): JavaCrashApi {
        return javaCrashApi
    }

    /**
     * Read from AppInfo, not from Config, so it works before initialization.
     */
    @JvmStatic
    @Keep
    fun version(): String {
        return AppInfo.sdkVersion
    }

    /**
     * Listener bookkeeping lives in MonitorEventManager; this object keeps no listener state of
     * its own.
     */
    @JvmStatic
    @Keep
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        MonitorEventManager.registerMonitorEventListener(listener)
    }

    @JvmStatic
    @Keep
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        MonitorEventManager.unregisterMonitorEventListener(listener)
    }
}

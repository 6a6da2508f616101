/*
 * Serves as the single entry point of a monitoring SDK. The host app builds a Config with
 * Config.Builder, hands it over in onApplicationAttachBaseContext, and later calls
 * onApplicationCreate. The attach step records the context and application in AppContextHolder,
 * stores the config and starts crash monitoring on the lazily created LuBanInit core; the create
 * step initializes that same core with flags read back from the stored config. Feature accessors
 * return API implementations created once, on first use, and listener calls are forwarded to
 * MonitorEventDispatcher. onApplicationCreate must follow the attach call, because requireConfig
 * throws until config is set.
 */
package com.dalveren.luban

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import app.appinfo.AppInfo
import aptlog.AptLogApi
import ccms.CcmsConfig
import com.dalveren.demoluban.portal.PortalTestDemo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.inner.DefaultAppInfoProvider
import com.dalveren.luban.inner.DefaultAptLogProvider
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.provider.AptLogProvider
import com.dalveren.luban.provider.MonitorEventListener
import com.dalveren.luban.provider.ReportTypeProvider
import app.context4.AppContextHolder
import app.context4.ConnectEnvProvider
import event.MonitorEventDispatcher
import app.luban.hook.NoopListener
import app.luban.hook.ReportTypeProviderImpl
import app.monitor.LuBanInit
import luban.toggle.ToggleConfig

@Suppress("LocalVariableName")
object LuBanMulSDK {
    /**
     * Settings object that can only be made through Builder, since the constructor is private;
     * connectionLive and useSslPin stay mutable after building, the rest are fixed.
     */
    @Keep
    class Config private constructor(
        val deAppId: Int,
        val appKey: String,
        val debug: Boolean,
        var connectionLive: () -> Boolean,
        val appInfoProvider: AppInfoProvider,
        val aptLogProvider: AptLogProvider,
        val ccmsDataClassProvider: () -> CcmsConfig,
        val toggleDataClassProvider: () -> ToggleConfig,
        val reportTypeProvider: ReportTypeProvider,
        val connectEnvProvider: ConnectEnvProvider?,
        var useSslPin: Boolean
    ) {
        /**
         * Collects settings with defaults; deAppId starts at -1, which build rejects, so appId
         * must be set. Each setter returns the same builder through apply, allowing chained calls.
         */
        @Keep
        @Suppress("SENSELESS_COMPARISON")
        data class Builder(
            private var deAppId: Int = -1,
            private var appKey: String = "",
            private var debug: Boolean = false,
            private var autoTesting: Boolean = false,
            private var forPublic: Boolean = true,
            private var connectionLive: () -> Boolean = { false },
            private var appInfoProvider: AppInfoProvider? = null,
            private var aptLogProvider: AptLogProvider? = null,
            private var ccmsDataClassProvider: () -> CcmsConfig = { CcmsConfig() },
            private var toggleDataClassProvider: () -> ToggleConfig = { ToggleConfig() },
            private var reportTypeProvider: ReportTypeProvider? = null,
            private var connectEnvProvider: ConnectEnvProvider? = null,
            private var useSslPin: Boolean = false
        ) {
            @Keep
            fun appId(value: Int) = apply {
                this.deAppId = value
            }

            @Keep
            fun appKey(value: String) = apply {
                this.appKey = value
            }

            @Keep
            fun debug(value: Boolean) = apply {
                this.debug = value
            }

            // The lambda is stored, not called here; onApplicationCreate invokes it once to decide
            // the trace flag.
            @Keep
            fun connectionLive(value: () -> Boolean) = apply {
                this.connectionLive = value
            }

            @Keep
            fun appInfo(provider: AppInfoProvider) = apply {
                this.appInfoProvider = provider
            }

            @Keep
            fun aptLog(provider: AptLogProvider) = apply {
                this.aptLogProvider = provider
            }

            // Both suppliers are stored unevaluated and passed into Config as they are.
            @Keep
            fun ccms(
                ccms: () -> CcmsConfig,
                toggle: () -> ToggleConfig
            ) = apply {
                this.ccmsDataClassProvider = ccms
                this.toggleDataClassProvider = toggle
            }

            @Keep
            fun reportType(provider: ReportTypeProvider) = apply {
                this.reportTypeProvider = provider
            }

            /**
             * 连接环境状态监听
             */
            @Keep
            fun connectEnv(connectEnvProvider: ConnectEnvProvider) = apply {
                this.connectEnvProvider = connectEnvProvider
            }

            @Keep
            fun useSslPin(value: Boolean) = apply {
                this.useSslPin = value
            }

            @Keep
            fun build(context: Context): Config {

                // Only negative ids are refused: the default -1 throws, while 0 passes. appKey is
                // not checked, so an empty key is accepted.
                if (deAppId < 0) {
                    throw RuntimeException("deAppId is empty")
                }
                // Providers left null are replaced by defaults here, so every provider field of
                // the resulting Config is non-null, with NoopListener standing in for a missing
                // connection-environment listener.
                return Config(
                    deAppId,
                    appKey,
                    debug,
                    connectionLive,
                    appInfoProvider ?: DefaultAppInfoProvider(),
                    aptLogProvider ?: DefaultAptLogProvider(),
                    ccmsDataClassProvider,
                    toggleDataClassProvider,
                    reportTypeProvider ?: ReportTypeProviderImpl(),
                    connectEnvProvider ?: NoopListener(),
                    useSslPin
                )
            }
        }
    }


    /**
     * Assigned only by onApplicationAttachBaseContext; all reads go through requireConfig so an
     * early read fails with a clear message.
     */
    private lateinit var config: Config
    /**
     * Copy of config.debug that callers can read without the config; it stays false until the
     * attach call runs.
     */
    var debugEnabled: Boolean = false
        private set

    @Keep
    @JvmStatic
    fun onApplicationAttachBaseContext(app: Application, baseContext: Context, config: Config) {

        // The holder is filled before the core is first touched, and the core instance is created
        // lazily by the startCrashMonitor call below.
        AppContextHolder.setContext(baseContext)
        AppContextHolder.setCachedApplication(app)
        this.config = config
        this.debugEnabled = config.debug
        com.dalveren.luban.LuBanMulSDK.core.startCrashMonitor(
            app,
            config.debug,
            false
        )
    }

    @Keep
    @JvmStatic
    fun onApplicationCreate(app: Application) {

        // Uses the same core instance started at attach time. connectionLive is invoked at this
        // moment, so a later change in connection state does not alter the trace flag passed here.
        // Throws if the attach call has not stored a config.
        core.init(
            app,
            { },
            { },
            debug = requireConfig()?.debug ?: false,
            clearOldMetrics = false,
            traceEnaled = requireConfig()?.connectionLive?.invoke() ?: false,
            useSslPin = requireConfig()?.useSslPin ?: false
        )
        // Logging follows the debug setting of the stored config.
        LLog.enabled = requireConfig()?.debug ?: false

        // With debug on, the portal demo runs each time this method is called.
        if (requireConfig().debug) {
            PortalTestDemo().run()
        }
    }

    /**
     * Converts the uninitialized lateinit state into a RuntimeException with message "config is
     * null" instead of returning anything partial.
     */
    fun requireConfig(): Config {
        if (!com.dalveren.luban.LuBanMulSDK::config.isInitialized) {
            throw RuntimeException("config is null")
        }
        return config
    }

    /**
     * Shared by the attach and create steps; Kotlin's default lazy builds it once under
     * synchronization, so both steps see one instance.
     */
    val core: LuBanInit by lazy { LuBanInit() }

    /**
     * Activity展示监控相关
     */
    @Keep
    @JvmStatic
    fun activity(): ActivityApi {
        return activityApi
    }

    /**
     * Like the other feature APIs below, built once on first access; the accessor function and
     * this property return the same instance.
     */
    val activityApi: ActivityApi by lazy { ActivityApiImpl() }

    /**
     * apt日志相关
     */
    @Keep
    @JvmStatic
    fun aptLog(): AptLogApi {
        return aptLogApi
    }

    val aptLogApi: AptLogApi by lazy { AptLogApiImpl() }

    /**
     * 自定义事件相关
     */
    @Keep
    @JvmStatic
    fun customEvent(): CustomEventApi {
        return customEventApi
    }

    val customEventApi: CustomEventApi by lazy { CustomEventApiImpl() }

    /**
     * fps相关
     */
    @Keep
    @JvmStatic
    fun fps(): FpsApi {
        return fpsApi
    }

    val fpsApi: FpsApi by lazy { FpsApiImpl() }

    /**
     * 图片监控相关
     */
    @Keep
    @JvmStatic
    fun image(): ImageApi {
        return imageApi
    }

    val imageApi: ImageApi by lazy { ImageApiImpl() }

    /**
     * 启动监控相关
     */
    @Keep
    @JvmStatic
    fun launch(): LaunchApi {
        return launchApi
    }

    val launchApi: LaunchApi by lazy { LaunchApiImpl() }

    /**
     * LCP
     */
    @Keep
    @JvmStatic
    fun lcp(): LcpApi {
        return lcpApi
    }

    val lcpApi: LcpApi by lazy { LcpApiImpl() }

    /**
     * 网络监控
     */
    @Keep
    @JvmStatic
    fun network(): NetworkApi {
        return networkApi
    }

    val networkApi: NetworkApi by lazy { NetworkApiImpl() }

    /**
     * non-fatal
     */
    @Keep
    @JvmStatic
    fun nonFatal(): NonFatalRecorderApi {
        return nonFatalApi
    }

    val nonFatalApi: NonFatalRecorderApi by lazy { NonFatalRecorderApiImpl() }

    /**
     * 页面信息相关
     */
    @Keep
    @JvmStatic
    fun pageInfo(): PageInfoApi {
        return pageInfoApi
    }

    val pageInfoApi: PageInfoApi by lazy { PageInfoApiImpl() }

    /**
     * 注册监控事件监听器
     */
    @Keep
    @JvmStatic
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        // Forwards straight to the dispatcher and does not require a stored config.
        MonitorEventDispatcher.register(listener)
    }

    /**
     * RN 卡顿相关
     */
    @Keep
    @JvmStatic
    fun rnLag(): RnLagApi {
        return rnLagApi
    }

    val rnLagApi: RnLagApi by lazy { RnLagApiImpl() }

    /**
     * 存储相关
     */
    @Keep
    @JvmStatic
    fun storage(): StorageApi {
        return storageApi
    }

    val storageApi: StorageApi by lazy { StorageApiImpl() }

    /**
     * 反注册监控事件监听器
     */
    @Keep
    @JvmStatic
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        // Removal is delegated to the dispatcher; how an unregistered listener is handled depends
        // on MonitorEventDispatcher.
        MonitorEventDispatcher.unregister(listener)
    }

    @Keep
    @JvmStatic
    fun version(): String {
        // Reads the version from AppInfo without touching the config, so it can be called before
        // initialization.
        return AppInfo.getSdkVersion()
    }
}

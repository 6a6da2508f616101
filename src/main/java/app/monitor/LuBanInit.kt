/*
 * Sets up the monitoring library's shared context and starts its monitors in stages.
 * startCrashMonitor is the light main-thread entry and startWithConfig is the full one. Both first
 * run initLubanContext, which is guarded by a flag so its setup happens once. startWithConfig then
 * saves the CCMS and toggle configs, configures the reporter and sample rate, and installs the
 * non-fatal handler. It then installs the modules and starts the remaining monitors on this thread
 * or a separate one. Each entry point catches its own failures, so they are logged instead of
 * reaching the caller.
 */
package app.monitor

import android.app.Application
import android.os.SystemClock
import androidx.annotation.MainThread
import app.appinfo.AppInfo
import app.context4.AppContextHolder
import app.context4.ConnectEnvProvider
import app.filecache2.FileCacheService2
import app.handler.DelayedExecutor
import app.handler.ErrorReporter
import app.handler.LuBanDispatchers
import app.lazy.LazyFactory
import app.mainthread.MainThread2
import portal.BasePortalTask
import monitor.ProcessMonitor
import app.reporter.OkHttpReporter
import app.service.ServiceLocator
import app.service.ServiceRegistry
import oe0.TaskManager
import app.tracker3.TrackerHelper
import app.task3.TaskRegistry
import ccms.config.CcmsConfig2
import ccms.config.CcmsManager
import ccms.config.ConfigHolder
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.launch.LaunchTimeProvider
import luban.toggle.ToggleConfig
import luban.toggle.ToggleFlags
import luban.toggle.ToggleManager
import spear.ModuleRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Because this is an object, the init block runs on first access, so registerSpearApis is
 * attempted before any member here is used.
 */
internal object LuBanInit {
    private val coreModuleLazy = LazyFactory.create { MonitorConfigurator() }

    private val pageInfoLazy = LazyFactory.create { PageInfoTracker }

    val pageInfoTracker: PageInfoTracker
        get() = pageInfoLazy.value

    /**
     * Set only after every step of initLubanContext has finished, so a throw partway through
     * leaves it false and the next call repeats the whole setup.
     */
    private val applicationInitialized = AtomicBoolean(false)

    /**
     * Stays false if registerSpearApis throws, so a later call to the public initMonitorRegistry
     * tries the registration again.
     */
    private val initStarted = AtomicBoolean(false)

    init {
        initMonitorRegistry()
    }

    fun initMonitorRegistry() {
        try {
            if (!initStarted.get()) {
                ModuleRegistry.registerSpearApis()
                initStarted.set(true)
            }
        } catch (e: Throwable) {
            LLog.error("LuBanInit", e, "")
        }
    }

    val coreModule: MonitorConfigurator
        get() = coreModuleLazy.value

    /**
     * Order matters: setDebuggable must run before startCrashMonitorService, because that method
     * reads getDebuggable when it sets up the file cache.
     */
    private fun initLubanContext(application: Application, isDebug: Boolean, isAutomatedTesting: Boolean) {
        if (!applicationInitialized.get()) {
            AppContextHolder.setContext(application.baseContext)
            AppContextHolder.setCachedApplication(application)
            AppContextHolder.setDebuggable(isDebug)
            LLog.setDebug(isDebug)
            AppContextHolder.setForceEnabled(isAutomatedTesting)
            LaunchTimeProvider.attachInfo(application)
            startCrashMonitorService()
            applicationInitialized.set(true)
        }
    }

    @MainThread
    fun startCrashMonitor(application: Application, isDebug: Boolean, isAutomatedTesting: Boolean) {
        // Only enforced when debugging. getDebuggable here still holds the value from an earlier
        // initLubanContext, since this call has not set it yet. Release builds go on from any
        // thread.
        if ((isDebug || AppContextHolder.getDebuggable()) && !MainThread2.isMainThread()) {
            throw IllegalStateException("must call luban start on main thread")
        }
        try {
            val startTime = SystemClock.uptimeMillis()
            initLubanContext(application, isDebug, isAutomatedTesting)
            // When the holder has no context, CCMS init, toggle clearing and resumeMonitors are
            // all skipped without any log.
            AppContextHolder.getContext()?.let {
                CcmsManager.initialize(it)
                ToggleManager.clearToggles(it)
                resumeMonitors()
            }
            // Elapsed time uses uptimeMillis, so a start of 1000 and an end of 1042 logs 42ms.
            LLog.info("LuBanInit", "luban takes ${SystemClock.uptimeMillis() - startTime}ms to start crash monitor")
        } catch (e: Throwable) {
            LLog.error("LuBanInit", e, "")
            ErrorReporter.report(e)
        }
    }

    private fun startCrashMonitorService() {
        // Prefers the cached Application and falls back to the plain context. If neither is set,
        // the file cache is never initialized.
        val context = AppContextHolder.getApplication() ?: AppContextHolder.getContext() ?: return
        FileCacheService2.init(context, LuBanDispatchers.ioDispatcher, AppContextHolder.getDebuggable())
    }

    fun pauseMonitors() {
        // Installs every registered module, then flushes the tasks that TaskManager has queued.
        ModuleRegistry.installAll()
        TaskManager.dispatchPendingTasks()
    }

    fun resumeMonitors() {
        // Installs only the core modules, unlike pauseMonitors, then flushes the queued tasks.
        ModuleRegistry.installCoreModules()
        TaskManager.dispatchPendingTasks()
    }

    fun startWithConfig(
        application: Application,
        generateCcmsConfig: () -> CcmsConfig2,
        generateToggle: () -> ToggleConfig,
        isDebug: Boolean,
        isAutomatedTesting: Boolean,
        isConnectionLive: Boolean,
        connectEnvProvider: ConnectEnvProvider? = null,
        useSslPin: Boolean = false
    ) {
        try {
            val startTime = SystemClock.uptimeMillis()
            // Must come first, because every later step reads the context and debug flag that this
            // call stores.
            initLubanContext(application, isDebug, isAutomatedTesting)
            AppContextHolder.setConnectionLive(isConnectionLive)
            AppContextHolder.setCallback(connectEnvProvider)
            AppContextHolder.getContext()?.let {
                CcmsManager.saveAsync(it, generateCcmsConfig, AppInfo.userId2)
                // The toggle generator runs and its config is applied on this thread, and only the
                // write moves to IO. Anything applyToggles sets is therefore done before
                // ToggleFlags are read further down.
                ToggleManager.saveToggleAsync(it, generateToggle)
            }
            // If ConfigHolder has no config yet, both flags are passed as null.
            OkHttpReporter.configure(
                ConfigHolder.getConfig()?.isReportEnabled(),
                ConfigHolder.getConfig()?.isUploadEnabled(),
                AppInfo.host?.getHttpClientFactory()
            )
            ConfigHolder.getConfig()?.let {
                BasePortalTask.setSampleRate(it.getSampleRate())
            }
            // From here on, ErrorReporter's handler is reportNonFatal. In debuggable builds it
            // rethrows instead of reporting.
            ErrorReporter.setHandler(::reportNonFatal)
            AppContextHolder.getContext()?.let {
                ProcessMonitor.start(it)
                TrackerHelper.initTracker(useSslPin)
                // All modules are installed synchronously before startMonitorsAsync installs the
                // optional ones, possibly on another thread.
                pauseMonitors()
                startMonitorsAsync()
                TaskRegistry.startSampled(it)
                if (ToggleFlags.delayedPerfMonitorEnabled) {
                    try {
                        // start the perf monitor 30 seconds later
                        DelayedExecutor.executeDelayed({ startPerfMonitor() }, 30000L)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            LLog.info("LuBanInit", "luban takes ${SystemClock.uptimeMillis() - startTime}ms to start monitors")
        } catch (e: Throwable) {
            LLog.error("LuBanInit", e, "")
            ErrorReporter.report(e)
        }
    }

    fun startMonitorsAsync() {
        // Read on each call. With the default false, startMonitors runs on the caller's thread,
        // and its exceptions go to the caller's catch, not the wrapper's.
        if (ToggleFlags.asyncInitEnabled) {
            Thread({ startOtherMonitorsSafely() }, "luBanInitThread").start()
        } else {
            startMonitors()
        }
    }

    fun startMonitors() {
        val registry = ModuleRegistry
        registry.installOptionalModules()
        // Network-change registration is handed to DelayedExecutor rather than run inline, and the
        // module report and task flush go on right after.
        DelayedExecutor.execute(LuBanInit::registerNetworkChanges)
        registry.reportAllModules()
        TaskManager.dispatchPendingTasks()
    }

    fun updateCcmsConfig(ccms: CcmsConfig2) {
        try {
            AppContextHolder.getContext()?.let {
                val log = LLog
                if (log.isDebugEnabled()) {
                    log.debug("LuBanInit", "update ccms config")
                }
                // Writes synchronously on the caller's thread, unlike the saveAsync used at start.
                // Failures are logged but not passed to ErrorReporter.
                CcmsManager.saveSync(it, ccms, AppInfo.userId2)
            }
        } catch (e: Throwable) {
            LLog.error("LuBanInit", e, "")
        }
    }

    fun updateToggleConfig(toggle: ToggleConfig) {
        try {
            AppContextHolder.getContext()?.let {
                val log = LLog
                if (log.isDebugEnabled()) {
                    log.debug("LuBanInit", "update toggle config")
                }
                // Only persists the config. Unlike saveToggleAsync, it does not call applyToggles.
                ToggleManager.saveToggles(it, toggle)
            }
        } catch (e: Throwable) {
            LLog.error("LuBanInit", e, "")
        }
    }

    private fun registerNetworkChanges() {
        LaunchTimeProvider.registerForNetworkChanges()
    }

    private fun startPerfMonitor() {
        MonitorSwitch.startMonitoring()
    }

    private fun startOtherMonitorsSafely() {
        try {
            // Wraps startMonitors for the background thread, so an exception there is logged
            // instead of ending the thread uncaught.
            val startTime = SystemClock.uptimeMillis()
            startMonitors()
            LLog.info("LuBanInit", "luban takes ${SystemClock.uptimeMillis() - startTime}ms to start other monitors")
        } catch (e: Throwable) {
            LLog.error("LuBanInit", e, "")
        }
    }

    private fun reportNonFatal(throwable: Throwable) {
        // In debuggable builds the throwable is rethrown wrapped in ReportedException, and nothing
        // below runs.
        if (AppContextHolder.getDebuggable()) {
            throw ErrorReporter.ReportedException(throwable)
        }
        try {
            var module: NonFatalModuleApi? =
                try {
                    // A failed lookup counts as not found, so the ServiceRegistry factory is tried
                    // next.
                    ServiceLocator.lookup(NonFatalModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                }
            if (module == null) {
                module = if (AppContextHolder.getDebuggable()) {
                    ServiceRegistry.getFactories()[NonFatalModuleApi::class.java]
                        ?.invoke() as? NonFatalModuleApi
                        ?: throw RuntimeException(
                            "get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                        )
                } else {
                    // In release, a failing factory yields null instead of an exception.
                    try {
                        ServiceRegistry.getFactories()[NonFatalModuleApi::class.java]
                            ?.invoke() as? NonFatalModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
            }
            // With no module found, nothing is reported, but the stack trace is still printed
            // below.
            module?.report(throwable)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        throwable.printStackTrace()
    }
}

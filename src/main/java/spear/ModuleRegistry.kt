/*
 * Wires a fixed set of modules into the program: registerSpearApis binds each module API type in
 * ServiceRegistry, the lazy fields at the bottom look each binding up on first read, and the get
 * methods expose those values. The install methods pass modules to installAndAddTask, which
 * installs any DynamicTaskProvider and hands its tasks to TaskManager. reportAllModules passes
 * modules to reportExistingData, which queues a delayed report for each BaseReportModule that
 * allows it. A Lazy keeps its first value, so registerSpearApis has to run before any getter,
 * install or report method is first used.
 */
package spear

import android.os.SystemClock
import androidx.annotation.AnyThread
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi
import com.dalveren.luban.api.cyvivex.DreModuleApi
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.api.fullload.FullLoadModuleApi
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.koom.KoomModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.memory.MemoryModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.api.zallatec.RnCrashModuleApi
import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import com.dalveren.luban.api.rnlag.RNLagModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.api.ui.UIModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.device.fold.FoldableInfoCollector
import custom.CustomModuleImpl
import app.handler.DelayedExecutor
import image.monitor.ImageModule
import launch.module.LaunchReporter
import app.common.LazyFactory
import app.memory.MemoryModuleImpl
import network2.NetworkModuleImpl
import portal.BaseReportModule
import app.service.ServiceRegistry
import oe0.TaskManager
import taskfactory.DynamicTaskProvider
import luban.toggle.ToggleFlags
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Centralized registry for module lifecycle and API registration.
 */
object ModuleRegistry {
    /**
     * Shared across threads and exposed to Java as a plain field. It flips from false to true on
     * the first installCoreModules call and nothing in this object resets it, so only an outside
     * write of false would let the core set install again.
     */
    @JvmField
    val installed = AtomicBoolean(false)

    @AnyThread
    fun installAll() {
        // installCoreModules keeps its own once-only guard. The modules installed after it have no
        // such guard, so each installAll call passes them to installAndAddTask again.
        installCoreModules()
        installAndAddTask(getLaunch2Module())
        installAndAddTask(getLcpModule())
        installAndAddTask(getFullLoadModule())
        installAndAddTask(getFpsModule())
        installAndAddTask(getRnLagModule())
        installAndAddTask(getBlockModule())
        installAndAddTask(getLooperModule())
        // The toggle is read on every installAll call. If it is off at that moment, this call
        // leaves the UI module uninstalled, and no other install method here installs it.
        if (ToggleFlags.isEnabled()) {
            installAndAddTask(getUiModule())
        }
    }

    @AnyThread
    fun installCoreModules() {
        // only the first call installs the core modules
        if (installed.compareAndSet(false, true)) {
            installAndAddTask(getJavaCrashModule())
            installAndAddTask(getNativeCrashModule())
            installAndAddTask(getAnrModule())
            installAndAddTask(getFrameGraphModule())
        }
    }

    @AnyThread
    fun installOptionalModules() {
        // Each call stands alone: a module that resolves to null or is not a DynamicTaskProvider
        // is skipped and the rest still install. The Boolean results are ignored, so nothing
        // reports which modules were skipped.
        installAndAddTask(getLaunchModule())
        installAndAddTask(getPageLoadingModule())
        installAndAddTask(getKoomModule())
        installAndAddTask(getMemoryModule())
        installAndAddTask(getRnCrashModule())
        installAndAddTask(getRnCrash2Module())
        installAndAddTask(getNonFatalModule())
        installAndAddTask(getImageModule())
        installAndAddTask(getCustomModule())
        installAndAddTask(getNetworkModule())
        installAndAddTask(getStorageModule())
        installAndAddTask(getIoModule())
        installAndAddTask(getDeviceLabelModule())
        installAndAddTask(getApplicationExitModule())
        installAndAddTask(getDreModule())
        installAndAddTask(getDenominatorReportModule())
    }

    @AnyThread
    fun reportAllModules() {
        // Each call only queues work. Every report runs later on DelayedExecutor with the same
        // getReportDelayMs delay, so none of them runs inside this method.
        reportExistingData(getJavaCrashModule())
        reportExistingData(getNativeCrashModule())
        reportExistingData(getAnrModule())
        reportExistingData(getNonFatalModule())
        reportExistingData(getRnCrashModule())
        reportExistingData(getRnCrash2Module())
        // Reporting does not check whether a module was installed. Block is installed through
        // installAll and IO and Dre through installOptionalModules, but all three are reported
        // here whichever install method ran.
        reportExistingData(getBlockModule())
        reportExistingData(getIoModule())
        reportExistingData(getDreModule())
        reportExistingData(getFrameGraphModule())
        // The APT log module is not queued through reportExistingData. Its init hook is called at
        // once, and the safe call skips it when the lookup yields null.
        getAptLogModule()?.logReportInit()
        // Runs unconditionally on every call, independent of any module lookup above.
        FoldableInfoCollector.scheduleReport()
    }

    @AnyThread
    fun installAndAddTask(module: Any?): Boolean {
        // A null module, or one whose implementation is not a DynamicTaskProvider, fails this
        // check and yields false with no side effects. The Any? parameter lets callers pass the
        // typed API values directly.
        if (module is DynamicTaskProvider) {
            // install() runs before the factories are read. If it throws, the exception propagates
            // and none of that module's tasks are added.
            module.install()
            // A module may supply a single factory, a collection, both or neither. Each non-null
            // one is added, and true is returned even when no task was added.
            module.taskFactory()?.let {
                TaskManager.addTask(it)
            }
            module.taskFactories()?.forEach {
                TaskManager.addTask(it)
            }
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearCollector", "[installAndAddTask] ${module.javaClass.simpleName}")
            }
            return true
        }
        return false
    }

    @AnyThread
    fun reportExistingData(module: Any?): Boolean {
        // True means only that the module is a BaseReportModule. When canReport() is false nothing
        // is queued and the result is still true.
        if (module is BaseReportModule) {
            // canReport() is checked now, when the report is queued. The delayed block calls
            // reportAllExistsData without checking it again.
            if (module.canReport()) {
                DelayedExecutor.runDelayed({
                    module.reportAllExistsData()
                }, getReportDelayMs())
                // This log is written when the report is queued, about 10 s before
                // reportAllExistsData actually runs.
                if (LLog.isDebugEnabled()) {
                    LLog.debug("SpearCollector", "[reportAllExistsData] ${module.javaClass.simpleName}")
                }
            }
            return true
        }
        return false
    }

    /**
     * Each getter returns its lazy field's value. The first call performs the ServiceRegistry
     * lookup, and by the Lazy contract later calls see the value fixed at that first
     * initialization.
     */
    fun getApplicationExitModule(): ApplicationExitModuleApi? = applicationExitModule.value

    fun getAptLogModule(): AptLogModuleApi? = aptLogModule.value

    fun getBlockModule(): BlockModuleApi? = blockModule.value

    fun getCustomModule(): CustomModuleApi? = customModule.value

    fun getDeviceLabelModule(): DeviceLabelModuleApi? = deviceLabelModule.value

    fun getFpsModule(): FpsModuleApi? = fpsModule.value

    fun getFullLoadModule(): FullLoadModuleApi? = fullLoadModule.value

    fun getIoModule(): IOModuleApi? = ioModule.value

    fun getJavaCrashModule(): JavaCrashModuleApi? = javaCrashModule.value

    fun getKoomModule(): KoomModuleApi? = koomModule.value

    fun getLaunchModule(): LaunchModuleApi? = launchModule.value

    fun getLaunch2Module(): Launch2ModuleApi? = launch2Module.value

    fun getLcpModule(): LcpModuleApi? = lcpModule.value

    fun getLooperModule(): LooperModuleApi? = looperModule.value

    fun getMemoryModule(): MemoryModuleApi? = memoryModule.value

    fun getNativeCrashModule(): NativeCrashModuleApi? = nativeCrashModule.value

    fun getNetworkModule(): NetworkModuleApi? = networkModule.value

    fun getNonFatalModule(): NonFatalModuleApi? = nonFatalModule.value

    fun getPageLoadingModule(): PageLoadingModuleApi? = pageLoadingModule.value

    fun getRnCrashModule(): RnCrashModuleApi? = rnCrashModule.value

    fun getRnCrash2Module(): RnCrash2ModuleApi? = rnCrash2Module.value

    fun getRnLagModule(): RNLagModuleApi? = rnLagModule.value

    fun getStorageModule(): StorageModuleApi? = storageModule.value

    fun getUiModule(): UIModuleApi? = uiModule.value

    fun getAnrModule(): AnrModuleApi? = anrModule.value

    fun getDreModule(): DreModuleApi? = dreModule.value

    fun getImageModule(): ImageModuleApi? = imageModule.value

    fun getDenominatorReportModule(): DenominatorReportModuleApi? = denominatorReportModule.value

    fun getFrameGraphModule(): FrameGraphModuleApi? = frameGraphModule.value

    /**
     * Fixed at 10 000 ms, that is 10 s. reportExistingData reads it for each module, so changing
     * it shifts every queued report.
     */
    fun getReportDelayMs(): Long = 10_000L

    /**
     * Register all Spear APIs into ServiceRegistry.
     */
    fun registerSpearApis() {
        // uptimeMillis ignores wall-clock changes, so a clock adjustment during registration does
        // not distort the measured cost.
        val start = SystemClock.uptimeMillis()

        // Every API type held by a lazy field below is registered in this method. A new module
        // therefore needs a registration here plus a lazy field and getter, and this method must
        // run before that field is first read.
        ServiceRegistry.register(FpsModuleApi::class.java, FpsModuleSpear::class.spear())
        ServiceRegistry.register(JavaCrashModuleApi::class.java, JavaCrashModuleSpear::class.spear())
        ServiceRegistry.register(NativeCrashModuleApi::class.java, NativeCrashModuleSpear::class.spear())
        ServiceRegistry.register(RnCrashModuleApi::class.java, RnCrashModuleSpear::class.spear())
        ServiceRegistry.register(AnrModuleApi::class.java, AnrModuleSpear::class.spear())
        ServiceRegistry.register(NonFatalModuleApi::class.java, NonFatalModuleSpear::class.spear())
        // Five APIs register a block instead of spear(): this one and the image, custom, memory
        // and launch ones. Each block calls fetchSpear with a class-name string and a block that
        // builds a concrete implementation from this program, NetworkModuleImpl here.
        ServiceRegistry.register(NetworkModuleApi::class.java) {
            ServiceRegistry.fetchSpear<NetworkModuleApi>("com.dalveren.luban.module.NetworkModule") { NetworkModuleImpl() }
        }
        ServiceRegistry.register(ImageModuleApi::class.java) {
            ServiceRegistry.fetchSpear<ImageModuleApi>("com.dalveren.luban.module.image.business.ImageModule") { ImageModule() }
        }
        ServiceRegistry.register(StorageModuleApi::class.java, StorageModuleSpear::class.spear())
        ServiceRegistry.register(CustomModuleApi::class.java) {
            ServiceRegistry.fetchSpear<CustomModuleApi>("com.dalveren.luban.module.custom.business.CustomModule") { CustomModuleImpl() }
        }
        ServiceRegistry.register(MemoryModuleApi::class.java) {
            ServiceRegistry.fetchSpear<MemoryModuleApi>("com.dalveren.luban.module.memory.business.MemoryModule") { MemoryModuleImpl() }
        }
        ServiceRegistry.register(LaunchModuleApi::class.java) {
            ServiceRegistry.fetchSpear<LaunchModuleApi>("com.dalveren.luban.module.launch.business.LaunchModule") { LaunchReporter() }
        }
        ServiceRegistry.register(Launch2ModuleApi::class.java, Launch2ModuleSpear::class.spear())
        ServiceRegistry.register(PageLoadingModuleApi::class.java, PageLoadingModuleSpear::class.spear())
        ServiceRegistry.register(BlockModuleApi::class.java, BlockModuleSpear::class.spear())
        ServiceRegistry.register(LcpModuleApi::class.java, LcpModuleSpear::class.spear())
        ServiceRegistry.register(FullLoadModuleApi::class.java, FullLoadModuleSpear::class.spear())
        ServiceRegistry.register(IOModuleApi::class.java, IOModuleSpear::class.spear())
        ServiceRegistry.register(KoomModuleApi::class.java, KoomModuleSpear::class.spear())
        ServiceRegistry.register(RNLagModuleApi::class.java, RNLagModuleSpear::class.spear())
        ServiceRegistry.register(DeviceLabelModuleApi::class.java, DeviceLabelModuleSpear::class.spear())
        ServiceRegistry.register(UIModuleApi::class.java, UIModuleSpear::class.spear())
        ServiceRegistry.register(LooperModuleApi::class.java, LooperModuleSpear::class.spear())
        ServiceRegistry.register(RnCrash2ModuleApi::class.java, RnCrash2ModuleSpear::class.spear())
        ServiceRegistry.register(ApplicationExitModuleApi::class.java, ApplicationExitModuleSpear::class.spear())
        ServiceRegistry.register(DreModuleApi::class.java, DreModuleSpear::class.spear())
        ServiceRegistry.register(DenominatorReportModuleApi::class.java, DenominatorReportModuleSpear::class.spear())
        ServiceRegistry.register(FrameGraphModuleApi::class.java, FrameGraphModuleSpear::class.spear())
        ServiceRegistry.register(AptLogModuleApi::class.java, AptLogModuleSpear::class.spear())

        // The cost is computed on every call but logged only when debug logging is on. It covers
        // registration alone, not the later lazy lookups.
        val costTime = SystemClock.uptimeMillis() - start
        if (LLog.isDebugEnabled()) {
            LLog.debug("SpearCollector", "addSpearApi cost ${costTime}ms")
        }
    }

    // Lazily resolved module APIs
    @JvmField
    val fpsModule: Lazy<FpsModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<FpsModuleApi>() }
    @JvmField
    val javaCrashModule: Lazy<JavaCrashModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<JavaCrashModuleApi>() }
    @JvmField
    val nativeCrashModule: Lazy<NativeCrashModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<NativeCrashModuleApi>() }
    @JvmField
    val rnCrashModule: Lazy<RnCrashModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<RnCrashModuleApi>() }
    @JvmField
    val anrModule: Lazy<AnrModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<AnrModuleApi>() }
    @JvmField
    val nonFatalModule: Lazy<NonFatalModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<NonFatalModuleApi>() }
    @JvmField
    val networkModule: Lazy<NetworkModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<NetworkModuleApi>() }
    @JvmField
    val imageModule: Lazy<ImageModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<ImageModuleApi>() }
    @JvmField
    val storageModule: Lazy<StorageModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<StorageModuleApi>() }
    @JvmField
    val customModule: Lazy<CustomModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<CustomModuleApi>() }
    @JvmField
    val memoryModule: Lazy<MemoryModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<MemoryModuleApi>() }
    @JvmField
    val launchModule: Lazy<LaunchModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<LaunchModuleApi>() }
    @JvmField
    val launch2Module: Lazy<Launch2ModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<Launch2ModuleApi>() }
    @JvmField
    val pageLoadingModule: Lazy<PageLoadingModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<PageLoadingModuleApi>() }
    @JvmField
    val blockModule: Lazy<BlockModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<BlockModuleApi>() }
    @JvmField
    val lcpModule: Lazy<LcpModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<LcpModuleApi>() }
    @JvmField
    val fullLoadModule: Lazy<FullLoadModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<FullLoadModuleApi>() }
    @JvmField
    val ioModule: Lazy<IOModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<IOModuleApi>() }
    @JvmField
    val koomModule: Lazy<KoomModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<KoomModuleApi>() }
    @JvmField
    val rnLagModule: Lazy<RNLagModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<RNLagModuleApi>() }
    @JvmField
    val deviceLabelModule: Lazy<DeviceLabelModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<DeviceLabelModuleApi>() }
    @JvmField
    val uiModule: Lazy<UIModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<UIModuleApi>() }
    @JvmField
    val looperModule: Lazy<LooperModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<LooperModuleApi>() }
    @JvmField
    val rnCrash2Module: Lazy<RnCrash2ModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<RnCrash2ModuleApi>() }
    @JvmField
    val applicationExitModule: Lazy<ApplicationExitModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<ApplicationExitModuleApi>() }
    @JvmField
    val dreModule: Lazy<DreModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<DreModuleApi>() }
    @JvmField
    val denominatorReportModule: Lazy<DenominatorReportModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<DenominatorReportModuleApi>() }
    @JvmField
    val frameGraphModule: Lazy<FrameGraphModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<FrameGraphModuleApi>() }
    /**
     * Resolved like the others but never passed to any install method. reportAllModules only calls
     * its init hook.
     */
    @JvmField
    val aptLogModule: Lazy<AptLogModuleApi?> = LazyFactory.create { ServiceRegistry.getSpear<AptLogModuleApi>() }
}

/*
 * Holds process-wide on/off switches for the monitoring features as plain mutable properties with
 * built-in defaults and no synchronization. LuBanInit reads some of them, such as asyncInitEnabled
 * and delayedPerfMonitorEnabled, while it starts the monitors. The accessor block at the end maps
 * the names that callers use onto single flags. Several of those names share one flag, so changing
 * it changes all of them at once.
 */
package luban.toggle

object ToggleFlags {
    var anrEnabled = false
    var batteryEnabled = false
    var cpuEnabled = false
    var diskEnabled = false
    var exitInfoEnabled = false
    var fpsEnabled = true
    var gcEnabled = false
    var httpEnabled = false
    var imageEnabled = true
    fun imageToggle(): Boolean = imageEnabled
    var jankEnabled = true
    var keyPageEnabled = true
    var leakEnabled = false
    var memoryEnabled = false
    var nativeCrashEnabled = false
    var oomEnabled = false
    var pageLoadEnabled = false
    var messageQueueEnabled = false
    var renderEnabled = true
    var storageEnabled = false
    var threadEnabled = false
    var uiBlockEnabled = false
    var viewEnabled = true
    var webViewEnabled = false
    var traceEnabled = false
    var layoutEnabled = false
    var zipUploadEnabled = false
    var appLaunchEnabled = true
    var asyncReportEnabled = false

    // run the remaining monitor start-up on a separate thread
    var asyncInitEnabled = false
    var clickEnabled = false
    var crashEnabled = true
    var dnsEnabled = false
    var downloadEnabled = false
    var eventEnabled = false
    var fdEnabled = false
    var flutterEnabled = false
    var fileIoEnabled = false
    var gpuEnabled = false
    var heapDumpEnabled = false
    var h5Enabled = false
    var lagEnabled = true
    var inflateEnabled = false
    var ioEnabled = false
    var jsErrorEnabled = false
    var looperEnabled = false
    var keyEventEnabled = false
    var logUploadEnabled = true
    var launchEnabled = true
    var locationEnabled = false
    var monitorDebugEnabled = false

    // start the perf monitor after a delay
    var delayedPerfMonitorEnabled = false
    var networkEnabled = false
    var nonFatalEnabled = false
    var okHttpEnabled = false
    var reportEnabled = true
    var powerEnabled = false
    var processEnabled = true
    var scrollEnabled = false
    var sensorEnabled = false
    var reactNativeEnabled = false
    var sqliteEnabled = false
    var sslEnabled = false
    var stackSamplingEnabled = false
    var tcpEnabled = false
    var trafficEnabled = false
    var uploadEnabled = false
    var userActionEnabled = false
    var videoEnabled = false
    var wakeLockEnabled = false
    var bitmapEnabled = false
    var choreographerEnabled = false
    var alarmEnabled = false
    var screenshotEnabled = false

    // Flags that the CCMS config has no field for keep these defaults.
    var parallelUnwindEnabled = false
    var libFallbackEnabled = false
    var extractLibEnabled = false
    var attributeEnabled = false

    // The names its callers read, each on the flag it stands for.
    val instance: ToggleFlags get() = this
    /**
     * isEnabled, isApmOn and isApmFlagOn all read reportEnabled, which defaults to true.
     */
    fun isEnabled(): Boolean = reportEnabled
    fun isApmOn(): Boolean = reportEnabled
    fun isApmFlagOn(): Boolean = reportEnabled
    /**
     * isHitMonitorOn, isDebugMode and isDebugEnabled all read monitorDebugEnabled.
     */
    fun isHitMonitorOn(): Boolean = monitorDebugEnabled
    fun isDebugMode(): Boolean = monitorDebugEnabled
    fun isDebugEnabled(): Boolean = monitorDebugEnabled
    val isJavaCrashCollectEnabled: Boolean get() = crashEnabled
    val isNewAnrEnabled: Boolean get() = anrEnabled
    /**
     * isNativeEnabled, isNativeMonitorEnabled and isNativeCrashEnabled all follow
     * nativeCrashEnabled.
     */
    val isNativeEnabled: Boolean get() = nativeCrashEnabled
    val isNativeMonitorEnabled: Boolean get() = nativeCrashEnabled
    fun isNativeCrashEnabled(): Boolean = nativeCrashEnabled
    fun isParallelUnwind(): Boolean = parallelUnwindEnabled
    val isLibFallbackEnabled: Boolean get() = libFallbackEnabled
    val isExtractLibEnabled: Boolean get() = extractLibEnabled
    val isAttributeEnabled: Boolean get() = attributeEnabled
    /**
     * Reads the same crashEnabled flag as isJavaCrashCollectEnabled.
     */
    val crashProtectEnabled: Boolean get() = crashEnabled
    val oomProtectEnabled: Boolean get() = oomEnabled
    val uploadLog: Boolean get() = logUploadEnabled
    fun useTaskDispatcher(): Boolean = threadEnabled
    /**
     * Inverted: with asyncReportEnabled at its default false this returns true, and setting it to
     * true makes this false.
     */
    fun getDefaultFlag(): Boolean = !asyncReportEnabled
}

package luban.toggle

import android.content.SharedPreferences

/**
 * The luban_apms_toggle part of the remote config (Gson-parsed). A flag left out of the config
 * stays null and keeps its ToggleFlags default.
 */
class ToggleConfig {
    var anrEnabled: Boolean? = null
    var batteryEnabled: Boolean? = null
    var cpuEnabled: Boolean? = null
    var diskEnabled: Boolean? = null
    var exitInfoEnabled: Boolean? = null
    var fpsEnabled: Boolean? = null
    var gcEnabled: Boolean? = null
    var httpEnabled: Boolean? = null
    var imageEnabled: Boolean? = null
    var jankEnabled: Boolean? = null
    var keyPageEnabled: Boolean? = null
    var leakEnabled: Boolean? = null
    var memoryEnabled: Boolean? = null
    var nativeCrashEnabled: Boolean? = null
    var oomEnabled: Boolean? = null
    var pageLoadEnabled: Boolean? = null
    var messageQueueEnabled: Boolean? = null
    var renderEnabled: Boolean? = null
    var storageEnabled: Boolean? = null
    var threadEnabled: Boolean? = null
    var uiBlockEnabled: Boolean? = null
    var viewEnabled: Boolean? = null
    var webViewEnabled: Boolean? = null
    var traceEnabled: Boolean? = null
    var layoutEnabled: Boolean? = null
    var zipUploadEnabled: Boolean? = null
    var appLaunchEnabled: Boolean? = null
    var asyncReportEnabled: Boolean? = null
    var asyncInitEnabled: Boolean? = null
    var clickEnabled: Boolean? = null
    var crashEnabled: Boolean? = null
    var dnsEnabled: Boolean? = null
    var downloadEnabled: Boolean? = null
    var eventEnabled: Boolean? = null
    var fdEnabled: Boolean? = null
    var flutterEnabled: Boolean? = null
    var fileIoEnabled: Boolean? = null
    var gpuEnabled: Boolean? = null
    var heapDumpEnabled: Boolean? = null
    var h5Enabled: Boolean? = null
    var lagEnabled: Boolean? = null
    var inflateEnabled: Boolean? = null
    var ioEnabled: Boolean? = null
    var jsErrorEnabled: Boolean? = null
    var looperEnabled: Boolean? = null
    var keyEventEnabled: Boolean? = null
    var logUploadEnabled: Boolean? = null
    var launchEnabled: Boolean? = null
    var locationEnabled: Boolean? = null
    var monitorDebugEnabled: Boolean? = null
    var delayedPerfMonitorEnabled: Boolean? = null
    var networkEnabled: Boolean? = null
    var nonFatalEnabled: Boolean? = null
    var okHttpEnabled: Boolean? = null
    var reportEnabled: Boolean? = null
    var powerEnabled: Boolean? = null
    var processEnabled: Boolean? = null
    var scrollEnabled: Boolean? = null
    var sensorEnabled: Boolean? = null
    var reactNativeEnabled: Boolean? = null
    var sqliteEnabled: Boolean? = null
    var sslEnabled: Boolean? = null
    var stackSamplingEnabled: Boolean? = null
    var tcpEnabled: Boolean? = null
    var trafficEnabled: Boolean? = null
    var uploadEnabled: Boolean? = null
    var userActionEnabled: Boolean? = null
    var videoEnabled: Boolean? = null
    var wakeLockEnabled: Boolean? = null
    var bitmapEnabled: Boolean? = null
    var choreographerEnabled: Boolean? = null
    var alarmEnabled: Boolean? = null
    var screenshotEnabled: Boolean? = null

    private fun values(): List<Pair<String, Boolean?>> = listOf(
        "anrEnabled" to anrEnabled,
        "batteryEnabled" to batteryEnabled,
        "cpuEnabled" to cpuEnabled,
        "diskEnabled" to diskEnabled,
        "exitInfoEnabled" to exitInfoEnabled,
        "fpsEnabled" to fpsEnabled,
        "gcEnabled" to gcEnabled,
        "httpEnabled" to httpEnabled,
        "imageEnabled" to imageEnabled,
        "jankEnabled" to jankEnabled,
        "keyPageEnabled" to keyPageEnabled,
        "leakEnabled" to leakEnabled,
        "memoryEnabled" to memoryEnabled,
        "nativeCrashEnabled" to nativeCrashEnabled,
        "oomEnabled" to oomEnabled,
        "pageLoadEnabled" to pageLoadEnabled,
        "messageQueueEnabled" to messageQueueEnabled,
        "renderEnabled" to renderEnabled,
        "storageEnabled" to storageEnabled,
        "threadEnabled" to threadEnabled,
        "uiBlockEnabled" to uiBlockEnabled,
        "viewEnabled" to viewEnabled,
        "webViewEnabled" to webViewEnabled,
        "traceEnabled" to traceEnabled,
        "layoutEnabled" to layoutEnabled,
        "zipUploadEnabled" to zipUploadEnabled,
        "appLaunchEnabled" to appLaunchEnabled,
        "asyncReportEnabled" to asyncReportEnabled,
        "asyncInitEnabled" to asyncInitEnabled,
        "clickEnabled" to clickEnabled,
        "crashEnabled" to crashEnabled,
        "dnsEnabled" to dnsEnabled,
        "downloadEnabled" to downloadEnabled,
        "eventEnabled" to eventEnabled,
        "fdEnabled" to fdEnabled,
        "flutterEnabled" to flutterEnabled,
        "fileIoEnabled" to fileIoEnabled,
        "gpuEnabled" to gpuEnabled,
        "heapDumpEnabled" to heapDumpEnabled,
        "h5Enabled" to h5Enabled,
        "lagEnabled" to lagEnabled,
        "inflateEnabled" to inflateEnabled,
        "ioEnabled" to ioEnabled,
        "jsErrorEnabled" to jsErrorEnabled,
        "looperEnabled" to looperEnabled,
        "keyEventEnabled" to keyEventEnabled,
        "logUploadEnabled" to logUploadEnabled,
        "launchEnabled" to launchEnabled,
        "locationEnabled" to locationEnabled,
        "monitorDebugEnabled" to monitorDebugEnabled,
        "delayedPerfMonitorEnabled" to delayedPerfMonitorEnabled,
        "networkEnabled" to networkEnabled,
        "nonFatalEnabled" to nonFatalEnabled,
        "okHttpEnabled" to okHttpEnabled,
        "reportEnabled" to reportEnabled,
        "powerEnabled" to powerEnabled,
        "processEnabled" to processEnabled,
        "scrollEnabled" to scrollEnabled,
        "sensorEnabled" to sensorEnabled,
        "reactNativeEnabled" to reactNativeEnabled,
        "sqliteEnabled" to sqliteEnabled,
        "sslEnabled" to sslEnabled,
        "stackSamplingEnabled" to stackSamplingEnabled,
        "tcpEnabled" to tcpEnabled,
        "trafficEnabled" to trafficEnabled,
        "uploadEnabled" to uploadEnabled,
        "userActionEnabled" to userActionEnabled,
        "videoEnabled" to videoEnabled,
        "wakeLockEnabled" to wakeLockEnabled,
        "bitmapEnabled" to bitmapEnabled,
        "choreographerEnabled" to choreographerEnabled,
        "alarmEnabled" to alarmEnabled,
        "screenshotEnabled" to screenshotEnabled,
    )

    fun applyToggles() {
        anrEnabled?.let { ToggleFlags.anrEnabled = it }
        batteryEnabled?.let { ToggleFlags.batteryEnabled = it }
        cpuEnabled?.let { ToggleFlags.cpuEnabled = it }
        diskEnabled?.let { ToggleFlags.diskEnabled = it }
        exitInfoEnabled?.let { ToggleFlags.exitInfoEnabled = it }
        fpsEnabled?.let { ToggleFlags.fpsEnabled = it }
        gcEnabled?.let { ToggleFlags.gcEnabled = it }
        httpEnabled?.let { ToggleFlags.httpEnabled = it }
        imageEnabled?.let { ToggleFlags.imageEnabled = it }
        jankEnabled?.let { ToggleFlags.jankEnabled = it }
        keyPageEnabled?.let { ToggleFlags.keyPageEnabled = it }
        leakEnabled?.let { ToggleFlags.leakEnabled = it }
        memoryEnabled?.let { ToggleFlags.memoryEnabled = it }
        nativeCrashEnabled?.let { ToggleFlags.nativeCrashEnabled = it }
        oomEnabled?.let { ToggleFlags.oomEnabled = it }
        pageLoadEnabled?.let { ToggleFlags.pageLoadEnabled = it }
        messageQueueEnabled?.let { ToggleFlags.messageQueueEnabled = it }
        renderEnabled?.let { ToggleFlags.renderEnabled = it }
        storageEnabled?.let { ToggleFlags.storageEnabled = it }
        threadEnabled?.let { ToggleFlags.threadEnabled = it }
        uiBlockEnabled?.let { ToggleFlags.uiBlockEnabled = it }
        viewEnabled?.let { ToggleFlags.viewEnabled = it }
        webViewEnabled?.let { ToggleFlags.webViewEnabled = it }
        traceEnabled?.let { ToggleFlags.traceEnabled = it }
        layoutEnabled?.let { ToggleFlags.layoutEnabled = it }
        zipUploadEnabled?.let { ToggleFlags.zipUploadEnabled = it }
        appLaunchEnabled?.let { ToggleFlags.appLaunchEnabled = it }
        asyncReportEnabled?.let { ToggleFlags.asyncReportEnabled = it }
        asyncInitEnabled?.let { ToggleFlags.asyncInitEnabled = it }
        clickEnabled?.let { ToggleFlags.clickEnabled = it }
        crashEnabled?.let { ToggleFlags.crashEnabled = it }
        dnsEnabled?.let { ToggleFlags.dnsEnabled = it }
        downloadEnabled?.let { ToggleFlags.downloadEnabled = it }
        eventEnabled?.let { ToggleFlags.eventEnabled = it }
        fdEnabled?.let { ToggleFlags.fdEnabled = it }
        flutterEnabled?.let { ToggleFlags.flutterEnabled = it }
        fileIoEnabled?.let { ToggleFlags.fileIoEnabled = it }
        gpuEnabled?.let { ToggleFlags.gpuEnabled = it }
        heapDumpEnabled?.let { ToggleFlags.heapDumpEnabled = it }
        h5Enabled?.let { ToggleFlags.h5Enabled = it }
        lagEnabled?.let { ToggleFlags.lagEnabled = it }
        inflateEnabled?.let { ToggleFlags.inflateEnabled = it }
        ioEnabled?.let { ToggleFlags.ioEnabled = it }
        jsErrorEnabled?.let { ToggleFlags.jsErrorEnabled = it }
        looperEnabled?.let { ToggleFlags.looperEnabled = it }
        keyEventEnabled?.let { ToggleFlags.keyEventEnabled = it }
        logUploadEnabled?.let { ToggleFlags.logUploadEnabled = it }
        launchEnabled?.let { ToggleFlags.launchEnabled = it }
        locationEnabled?.let { ToggleFlags.locationEnabled = it }
        monitorDebugEnabled?.let { ToggleFlags.monitorDebugEnabled = it }
        delayedPerfMonitorEnabled?.let { ToggleFlags.delayedPerfMonitorEnabled = it }
        networkEnabled?.let { ToggleFlags.networkEnabled = it }
        nonFatalEnabled?.let { ToggleFlags.nonFatalEnabled = it }
        okHttpEnabled?.let { ToggleFlags.okHttpEnabled = it }
        reportEnabled?.let { ToggleFlags.reportEnabled = it }
        powerEnabled?.let { ToggleFlags.powerEnabled = it }
        processEnabled?.let { ToggleFlags.processEnabled = it }
        scrollEnabled?.let { ToggleFlags.scrollEnabled = it }
        sensorEnabled?.let { ToggleFlags.sensorEnabled = it }
        reactNativeEnabled?.let { ToggleFlags.reactNativeEnabled = it }
        sqliteEnabled?.let { ToggleFlags.sqliteEnabled = it }
        sslEnabled?.let { ToggleFlags.sslEnabled = it }
        stackSamplingEnabled?.let { ToggleFlags.stackSamplingEnabled = it }
        tcpEnabled?.let { ToggleFlags.tcpEnabled = it }
        trafficEnabled?.let { ToggleFlags.trafficEnabled = it }
        uploadEnabled?.let { ToggleFlags.uploadEnabled = it }
        userActionEnabled?.let { ToggleFlags.userActionEnabled = it }
        videoEnabled?.let { ToggleFlags.videoEnabled = it }
        wakeLockEnabled?.let { ToggleFlags.wakeLockEnabled = it }
        bitmapEnabled?.let { ToggleFlags.bitmapEnabled = it }
        choreographerEnabled?.let { ToggleFlags.choreographerEnabled = it }
        alarmEnabled?.let { ToggleFlags.alarmEnabled = it }
        screenshotEnabled?.let { ToggleFlags.screenshotEnabled = it }
    }

    fun writeTo(sp: SharedPreferences) {
        val editor = sp.edit()
        values().forEach { (key, value) -> if (value != null) editor.putBoolean(key, value) }
        editor.apply()
    }

    companion object {
        fun reset(sp: SharedPreferences) {
            val editor = sp.edit()
            ToggleConfig().values().forEach { (key, _) -> editor.remove(key) }
            editor.apply()
        }
    }
}

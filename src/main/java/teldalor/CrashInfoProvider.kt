package teldalor

import android.content.Context
import android.os.Build
import android.os.Process
import android.os.SystemClock
import app.appinfo.AppInfo
import app.context4.AppContextHolder
import app.foreground.AppForegroundManager
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import info.MemoryInfo
import network.NetworkUtil
import session.SessionStarter
import threads.ThreadStackCollector
import java.util.Locale
import java.util.UUID

/**
 * What a crash report says about the app, the device and the throwable: the portal info's fields,
 * read at the moment of the crash. The last report id is kept in the SDK's preferences.
 */
object CrashInfoProvider {
    private const val PREFS = "luban_crash_info"
    private const val KEY_REPORT_ID = "last_report_id"
    private const val MAX_CAUSES = 10

    private fun context(): Context? = AppContextHolder.getContext()

    fun getSessionId(): String = SessionStarter.sessionId
    fun currentSessionId(): String = getSessionId()

    fun getDeviceId(): String = AppInfo.deviceId2

    fun getBuildId(): String = AppInfo.buildUuid

    fun getPackageName(): String = context()?.packageName ?: ""

    fun appId(): String = AppInfo.deAppId2.toString()

    fun appVersion(): String = AppInfo.versionNameSafe

    fun appInfo(): Map<String, String> = mapOf(
        "app_id" to appId(),
        "app_version" to appVersion(),
        "package_name" to getPackageName(),
        "build_id" to getBuildId(),
    )

    fun sdkVersion(): String = AppInfo.sdkVersion

    fun currentTime(): Long = System.currentTimeMillis()
    fun timestamp(): Long = currentTime()

    fun getUserId(): String = AppInfo.userId2
    fun userInfo(): String = getUserId()

    /** Ms since the process started. */
    fun getUptime(): Long = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()

    fun getNetworkType(): String = NetworkUtil.getNetworkType(context()).toString()

    fun networkInfo(e: Throwable, enhance: Boolean): String = getNetworkType()
    fun networkInfo(): String = getNetworkType()

    fun getCountry(): String = AppInfo.region ?: Locale.getDefault().country

    fun getLanguage(): String = Locale.getDefault().language

    fun getAbiInfo(): String = Build.SUPPORTED_ABIS.joinToString(",")
    fun cpuInfo(): String = getAbiInfo()

    fun getProcessName(): String = runCatching { android.app.Application.getProcessName() }.getOrNull() ?: ""
    fun processInfo(): String = getProcessName()

    fun getSystemInfo(): Map<String, String> = mapOf(
        "brand" to Build.BRAND.orEmpty(),
        "model" to Build.MODEL.orEmpty(),
        "os_version" to Build.VERSION.RELEASE.orEmpty(),
        "sdk_int" to Build.VERSION.SDK_INT.toString(),
    )

    fun deviceInfo(): PortalInfo.DeviceInfo = PortalInfo.DeviceInfo().apply { systemInfo = getSystemInfo() }

    fun getMemoryInfo(): Map<String, String> {
        val rt = Runtime.getRuntime()
        return mapOf(
            "java_max" to rt.maxMemory().toString(),
            "java_total" to rt.totalMemory().toString(),
            "java_free" to rt.freeMemory().toString(),
            "low_memory" to runCatching { AppInfo.isLowMemory }.getOrDefault(false).toString(),
        )
    }
    fun memoryInfo(): Map<String, String> = getMemoryInfo()

    /** The data partition's free and total space (MB). */
    fun storageInfo(): Map<String, String> {
        val info = MemoryInfo(context() ?: return emptyMap())
        return mapOf("storage_free_mb" to info.availableStorage().toString(), "storage_total_mb" to info.totalStorage().toString())
    }

    /** Whether this is the first start after install, and the ms since the session started. */
    fun launchInfo(): Map<String, String> = mapOf(
        "fresh_install" to AppInfo.isFreshInstall.toString(),
        "since_start_ms" to AppInfo.startTime.toString(),
    )

    fun appState(): String = if (AppForegroundManager.isForeground()) "foreground" else "background"

    /** The app's own values on each report: the host's extra info, version and build type. */
    fun attachItem(extra: MutableMap<String, String>) {
        extra["version"] = AppInfo.versionNameSafe
        extra["build_type"] = AppInfo.buildType
        if (AppInfo.extraInfo.isNotEmpty()) extra["extra"] = AppInfo.extraInfo
    }
    fun setEntry(extra: MutableMap<String, String>) = attachItem(extra)
    fun extraInfo(): Map<String, String> = HashMap<String, String>().also { attachItem(it) }
    /** The app's extra info, the reporting [module]'s name and the caller's [extra] values. */
    fun extraInfo(module: String, extra: Map<String, String>?): Map<String, String> =
        HashMap<String, String>().also { attachItem(it); it["module"] = module; extra?.let(it::putAll) }
    fun extraItem(): Map<String, String> = mapOf("session_start_uptime" to SessionStarter.startUptime.toString())

    fun buildEventName(eventType: String, module: String?): String =
        if (module.isNullOrEmpty()) eventType else "$module.$eventType"
    fun stackInfo(eventType: String, module: String?): String = buildEventName(eventType, module)

    /** The throwable and its causes, each with its frames (all of them when [isSdk2Enabled]). */
    fun buildStackTrace(throwable: Throwable, isSdk2Enabled: Boolean): List<PortalInfo.ExceptionInfo> {
        val list = ArrayList<PortalInfo.ExceptionInfo>()
        var t: Throwable? = throwable
        while (t != null && list.size < MAX_CAUSES) {
            val frames = t.stackTrace.let { if (isSdk2Enabled) it.toList() else it.take(64) }
            list.add(PortalInfo.ExceptionInfo(t.javaClass.name, t.message ?: "", frames.map { it.toString() }))
            t = t.cause?.takeIf { it !== t }
        }
        return list
    }
    fun customInfo(e: Throwable, enhance: Boolean): List<PortalInfo.ExceptionInfo> = buildStackTrace(e, enhance)

    /** Every thread's name and state; with [all], the other threads' top frames too. */
    fun buildThreadInfo(throwable: Throwable, all: Boolean): String = ThreadStackCollector.instance.collect(throwable, all, null)

    fun specifics(): Map<String, String> = mapOf(
        "thread_count" to Thread.activeCount().toString(),
        "foreground" to AppForegroundManager.isForeground().toString(),
    )
    /** A sampled event's attribution values. */
    fun attributes(): Map<String, String> = specifics()

    fun eventInfo(): Map<String, String> = mapOf("session_id" to getSessionId(), "time" to currentTime().toString())

    fun anrInfo(): Map<String, String> = mapOf("main_thread_state" to android.os.Looper.getMainLooper().thread.state.name)

    fun getCommonInfo(): CommonInfo = CommonInfo()
    fun commonInfo(): CommonInfo = getCommonInfo()
    fun eventIdManager(): CommonInfo = getCommonInfo()

    /** A new report's id, unique per crash (no '_': report file names are split on it). */
    fun generateReportId(timeStamp: String): String =
        UUID.nameUUIDFromBytes("$timeStamp|${getDeviceId()}|${System.nanoTime()}".toByteArray()).toString()
    fun generateTraceId(sessionId: String): String = generateReportId(sessionId)
    fun createEventId(timeStamp: String): String = generateReportId(timeStamp)

    /** Keeps the id of the last crash report (read at the next start). */
    fun saveReportId(reportId: String) {
        context()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putString(KEY_REPORT_ID, reportId)?.commit()
    }
    fun recordTraceId(traceId: String) = saveReportId(traceId)

    fun getLastReportId(): String? =
        context()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(KEY_REPORT_ID, null)

    /** A non-fatal's report: one item of [eventType] built as for a crash. */
    fun buildPortalInfo(
        t: Throwable,
        eventType: PortalEventType,
        extra: Map<String, String>?,
        criticalNonFatalIssueId: String?,
        isAttributeSampled: Boolean,
    ): PortalInfo {
        val eventId = generateReportId(System.currentTimeMillis().toString())
        val item = PortalInfo.Item().apply {
            sessionId = this@CrashInfoProvider.getSessionId()
            buildId = this@CrashInfoProvider.getBuildId()
            attribute = if (isAttributeSampled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
            packageName = this@CrashInfoProvider.getPackageName()
            attachItem(extraInfo)
            extra?.let { extraInfo.putAll(it) }
            criticalNonFatalIssueId?.let { extraInfo["critical_issue_id"] = it }
            level = "warning"
            eventName = buildEventName("handledException", null)
            setStackTrace(buildStackTrace(t, isAttributeSampled))
            userId = this@CrashInfoProvider.getUserId()
            uptime = this@CrashInfoProvider.getUptime()
            networkType = this@CrashInfoProvider.getNetworkType()
            memoryInfo = this@CrashInfoProvider.getMemoryInfo()
            commonInfo = this@CrashInfoProvider.getCommonInfo().resetEventID(eventId)
            this.eventType = eventType.eventTypeName
            processName = this@CrashInfoProvider.getProcessName()
            this.eventId = eventId
        }
        return PortalInfo().apply {
            sessionId = this@CrashInfoProvider.getSessionId()
            deviceId = this@CrashInfoProvider.getDeviceId()
            appId = appId()
            appVersion = appVersion()
            items = arrayListOf(item)
        }
    }
}

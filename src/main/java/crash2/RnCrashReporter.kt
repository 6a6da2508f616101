/*
 * Turns an RN crash message into a PortalInfo report, saves it as JSON in the module cache
 * directory and hands the file to the module for upload. collectAndReport checks the enabled flag
 * and records the time on the caller's thread. It then builds, serialises, writes and uploads the
 * report in a coroutine on the IO dispatcher. RnCrashTask sets the shared flags enabled,
 * captureThread and sampled, and sampled decides whether the raw message, attributes and thread
 * stacks go into the report. Each stage reports its outcome to a CrashEventReporter, and a failing
 * stage ends the coroutine without uploading.
 */
package crash2

import android.text.TextUtils
import app.cache2.DateFormats
import app.cache2.writeBufferedSafely
import app.handler.LuBanDispatchers
import app.handler.SafeGlobalScope
import app.json2.JsonHelper2
import app.service.ServiceRegistry
import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.report.ReportCrashType
import crash.report.CrashEventReporter
import java.io.File
import kotlinx.coroutines.launch
import teldalor.CrashInfoProvider
import threads.ThreadStackCollector

internal object RnCrashReporter {
    /**
     * Set by RnCrashTask.run; while false, collectAndReport returns without doing anything.
     */
    var enabled = false
    var captureThread = false
    private val moduleApi: RnCrash2ModuleApi? = ServiceRegistry.getService<RnCrash2ModuleApi>()
    var sampled = true

    fun collectAndReport(data: String) {
        try {
            if (!enabled) return
        } catch (e: Throwable) {
            LLog.error(TAG, e, "collectAndReport error ")
            return
        }
        try {
            // falls back to "unknown" when the time cannot be formatted
            val currentTime = try {
                DateFormats.dateTimeFormat.formatNow()
            } catch (e: Throwable) {
                "unknown"
            }
            // Taken here rather than inside the coroutine, where currentThread would be an IO
            // worker instead of the thread that reported the crash.
            val thread = if (captureThread) Thread.currentThread() else null
            SafeGlobalScope.instance.launch(LuBanDispatchers.ioDispatcher) {
                val reportId = CrashInfoProvider.createEventId(currentTime)
                val evReporter = CrashEventReporter(currentTime, ReportCrashType.RN_CRASH, reportId)
                evReporter.reportStart()
                val portalInfo = try {
                    // buildPortalInfo receives reportId in its currentTime parameter, so the same
                    // id names the event, the session reset and the saved file.
                    buildPortalInfo(data, thread, reportId)
                } catch (e: Throwable) {
                    evReporter.reportCrashInfoGenerated(false, "Exception: " + e.message)
                    return@launch
                }
                evReporter.reportCrashInfoCollected(true)

                val portalInfoJson = JsonHelper2.toJson(portalInfo)
                LLog.logContent(TAG, portalInfoJson, "collect rn crash2:")

                if (TextUtils.isEmpty(portalInfoJson)) {
                    evReporter.reportCrashInfoSaved(false, "empty json.")
                    return@launch
                }
                // The lock is taken inside the try so that the finally releases it on every exit,
                // including the return when saveJsonFile gives null.
                val file = try {
                    moduleApi?.fileLock()?.lock()
                    // This is null when moduleApi or its cache dir path is null, or when writing
                    // fails; saveJsonFile reports either.
                    saveJsonFile(portalInfoJson!!, currentTime, reportId, evReporter)
                        ?: return@launch
                } catch (e: Throwable) {
                    evReporter.reportCrashInfoSaved(false, "Exception: " + e.message)
                    return@launch
                } finally {
                    moduleApi?.fileLock()?.unlock()
                }
                // Upload starts only after the lock is released and the file is known to be
                // written.
                evReporter.reportReadyToUpload()
                moduleApi?.reportRnCrashData(file, reportId)
            }
        } catch (e: Throwable) {
            LLog.error(TAG, e, "collectAndReport error ")
        }
    }

    /**
     * A failing provider call that is not wrapped in runCatching propagates, so collectAndReport
     * reports the info as not generated and drops the report; a failing call wrapped in
     * runCatching just leaves that field unset.
     */
    private fun buildPortalInfo(data: String, thread: Thread?, currentTime: String): PortalInfo {
        val portalInfo = PortalInfo()
        portalInfo.setAppInfo(CrashInfoProvider.appInfo())
        portalInfo.setDeviceInfo(CrashInfoProvider.deviceInfo())

        val info = PortalInfo.Event()
        info.setProcessInfo(CrashInfoProvider.processInfo())
        info.setAttributeType(if (sampled) AttributeType.IS_ATTRIBUTE.value
        else AttributeType.NOT_ATTRIBUTE.value)
        info.setUserInfo(CrashInfoProvider.userInfo())
        info.setLevel("error")
        runCatching { info.setExtra(CrashInfoProvider.extraInfo("zallaTec", null)) }
        info.setLogs(buildLogList(data, sampled))
        info.setIsCrash(true);
        runCatching { info.setMemoryInfo(CrashInfoProvider.memoryInfo()) }
        runCatching { info.setStorageInfo(CrashInfoProvider.storageInfo()) }
        runCatching { info.setLaunchInfo(CrashInfoProvider.launchInfo()) }

        runCatching { info.setAppState(CrashInfoProvider.appState()) }
        runCatching { info.setNetworkInfo(CrashInfoProvider.networkInfo()) }
        if (sampled) {
            runCatching { info.setAttributes(CrashInfoProvider.attributes()) }
        }
        runCatching {
            // Stacks are collected only when captureThread is on, a thread was captured and the
            // report is sampled.
            if (captureThread && thread != null && sampled) {
                info.setThreads(ThreadStackCollector.instance.collect(null, false, thread))
            }
        }
        info.setTimestamp(CrashInfoProvider.timestamp())
        info.setSessionInfo(CrashInfoProvider.eventIdManager().resetEventID(currentTime))
        info.setEventType(PortalEventType.RN_CRASH.eventTypeName)
        info.setSdkVersion(CrashInfoProvider.sdkVersion())
        info.setEventId(currentTime)
        portalInfo.setEvents(mutableListOf())
        portalInfo.getEvents()?.add(info)
        return portalInfo
    }

    /**
     * Gives an empty list when not sampled, so unsampled reports carry no crash text; otherwise
     * the list holds one LogItem with the whole message.
     */
    private fun buildLogList(log: String, sampled: Boolean): MutableList<PortalInfo.LogItem> {
        val logList = mutableListOf<PortalInfo.LogItem>()
        if (sampled) {
            try {
                val crashLog = PortalInfo.LogItem()
                crashLog.setContent(log)
                logList.add(crashLog)
            } catch (e: Throwable) {
                LLog.error(TAG, e, "get rn crash log failed")
            }
        }
        return logList
    }

    private fun saveJsonFile(
        portalInfoJson: String,
        currentTime: String,
        reportId: String,
        evReporter: CrashEventReporter,
    ): File? {
        // Builds the path currentTime_reportId_M.json in the module cache dir, e.g. "unknown" and
        // "e1" give "unknown_e1_M.json"; a null moduleApi or path marks the save failed and
        // returns null.
        val file = moduleApi?.cacheDir()?.path?.let {
            File("${it}/${currentTime}_${reportId}_M.json")
        } ?: run {
            evReporter.reportCrashInfoSaved(false, "empty file")
            return null
        }
        // The error callback logs and reports the failure, and a false result makes this return
        // null.
        val written = file.writeBufferedSafely({
            it.append(portalInfoJson)
            it.flush()
        }) { error ->
            LLog.warn(TAG, "write file error. exception: ${error.message}");
            evReporter.reportCrashInfoSaved(false, "Write file error. Exception: ${error.message}")
        }
        return if (written) file else null
    }
}

/**
 * File-private, so the task file can declare its own TAG.
 */
private const val TAG = "RN_CRASH2_Reporter"

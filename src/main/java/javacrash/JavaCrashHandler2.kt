/*
 * Installs a default uncaught-exception handler that, on a crash, runs an OOM report and a
 * launch-data flush. It then builds a one-entry PortalInfo from CrashInfoProvider, writes it as
 * JSON with thread and extra dumps into a per-crash directory under the crash module's cache
 * directory, and uploads it synchronously when reporting is switched on. Each stage sits in its
 * own try or runCatching, so a failing stage does not stop the later ones. A CrashEventReporter
 * records whether each stage succeeded. register() must be called to install the handler.
 * findModuleApi looks up module APIs in ServiceLocator first, then in ServiceRegistry factories.
 */
package javacrash

import android.text.TextUtils
import app.cache2.DateFormats
import app.cache2.DirectoryPreparer
import app.context4.AppContextHolder
import app.json2.JsonHelper2
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.report.ReportCrashType
import portal.PortalExtraInfo
import crash.report.CrashEventReporter
import teldalor.CrashInfoProvider
import java.io.File
import java.util.ArrayList

/**
 * Captures all uncaughtException and write to file.
 */
class JavaCrashHandler2(
    private val sampleRate: Int = 0,
    private val originalHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler(),
    private val javaCrashApi: JavaCrashModuleApi? = findModuleApi<JavaCrashModuleApi>(),
) : Thread.UncaughtExceptionHandler {

    /**
     * Optional sections are each wrapped in runCatching, so a failing provider leaves only that
     * field unset. Unguarded calls such as sessionId, time, setEntry and customInfo throw out of
     * this method, and reportCrash then reports generation as failed.
     */
    fun buildPortalInfo(e: Throwable, eventId: String): PortalInfo {
        val portalInfo = PortalInfo()
        portalInfo.appId = CrashInfoProvider.appId()
        portalInfo.appVersion = CrashInfoProvider.appVersion()
        val portalItem = PortalInfo.Entry()

        portalItem.sessionId = CrashInfoProvider.currentSessionId()
        portalItem.attributeType = if (JavaCrashTask.isEnabled
        ) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
        portalItem.time = CrashInfoProvider.currentTime()
        // build() runs here, before level, stack and the later fields are assigned.
        CrashInfoProvider.setEntry(portalItem.build())

        portalItem.level = "error"
        runCatching { portalItem.stack = CrashInfoProvider.stackInfo("unhandledException", null) }
        portalItem.flag = true
        portalItem.customInfo = CrashInfoProvider.customInfo(
            e,
            JavaCrashTask.isEnabled
        )
        runCatching { portalItem.extra = CrashInfoProvider.extraInfo() }
        runCatching { portalItem.cpuInfo = CrashInfoProvider.cpuInfo() }
        runCatching { portalItem.device = CrashInfoProvider.deviceInfo() }
        runCatching { portalItem.memory = CrashInfoProvider.memoryInfo() }
        runCatching { portalItem.specifics = CrashInfoProvider.specifics() }
        // event and network details only when the flag is on
        if (JavaCrashTask.isEnabled) {
            // Both fields share one runCatching, so if eventInfo throws, network is never set.
            runCatching {
                portalItem.eventInfo = CrashInfoProvider.eventInfo()
                portalItem.network = CrashInfoProvider.networkInfo(e, true)
            }
        }
        runCatching { portalItem.process = CrashInfoProvider.processInfo() }
        runCatching {
            portalItem.event = CrashInfoProvider.commonInfo()
                .setPointId(CommonInfo.PointId.Crash)
                .resetEventID(eventId)
        }
        portalItem.eventType = PortalEventType.JAVA_CRASH.eventTypeName
        // If anrInfo throws, the extra2 item is skipped. When extra2 is null, the add does
        // nothing.
        runCatching {
            portalItem.anr = CrashInfoProvider.anrInfo()
            portalItem.extra2?.add(CrashInfoProvider.extraItem())
        }
        // The same traceId passed to resetEventID is used here, tying the entry to the reporter's
        // trace.
        portalItem.eventId = eventId
        // Exactly one entry is stored, and reportCrash reads entries[0] when it checks for OOM.
        portalInfo.entries = ArrayList()
        portalInfo.entries?.add(portalItem)
        return portalInfo
    }

    fun reportCrash(t: Thread, e: Throwable) {
        // The formatted current time, or "unknown" if formatting fails, becomes the session id.
        // Together with traceId it names the output directory and file.
        val sessionId = try {
            DateFormats.dateTimeFormat.formatNow()
        } catch (ex: Throwable) {
            "unknown"
        }
        val traceId = CrashInfoProvider.generateTraceId(sessionId)
        val reporter = CrashEventReporter(sessionId, ReportCrashType.JAVA_CRASH, traceId)
        reporter.reportCrashCaptured()
        CrashInfoProvider.recordTraceId(traceId)

        // portalInfo stays null if building fails. The steps below still run with it.
        var portalInfo: PortalInfo? = null
        try {
            portalInfo = buildPortalInfo(e, traceId)
            reporter.reportCrashInfoGenerated(success = true)
        } catch (ex: Throwable) {
            reporter.reportCrashInfoGenerated(success = false, failReason = "Exception: ${ex.message}")
        }

        // 上报 oom 事件
        try {
            // This is true only when the first event message of the first entry contains
            // "OutOfMemoryError". A null anywhere in the chain gives false. An empty list makes
            // get(0) throw, and the catch then skips reportDataRate.
            val isOom =
                portalInfo?.entries?.get(0)?.events?.get(0)?.message?.contains("OutOfMemoryError") == true
            findModuleApi<CustomModuleApi>()?.reportDataRate(
                isJavaCrash = true,
                javaCrashSampleRate = sampleRate,
                isOOM = isOom
            )
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        var anrDataFile: File? = null
        try {
            val json = JsonHelper2.toJson(portalInfo)
            // An empty result ends reportCrash here, so the upload step below never runs.
            if (TextUtils.isEmpty(json)) {
                reporter.reportCrashInfoSaved(success = false, failReason = "empty json.")
                return
            }
            // The lock is taken before any file work and released in the finally block.
            javaCrashApi?.fileLock()?.lock()
            // A missing API or cache directory returns from reportCrash, and the upload is
            // skipped. The finally block still runs.
            val rootDir = javaCrashApi?.cacheDir() ?: return
            val rootDirPath = rootDir.path ?: return
            // No separator is inserted. For example, root "/c/", session "S" and trace "T" give
            // "/c/S_T_M".
            val generatedFilePath = "$rootDirPath${sessionId}_${traceId}_M"
            val file = File(generatedFilePath)
            // mkdir creates only the last path level, and its result is not checked.
            if (!file.exists()) {
                file.mkdir()
            }
            // Continuing the example, the file is "/c/S_T_M/S_T_M.json".
            val anrFile = File("$file/${sessionId}_${traceId}_M.json")
            // This is set before writing, so the upload step still sees the file even if the write
            // fails.
            anrDataFile = anrFile
            runCatching {
                val written = DirectoryPreparer.writeFile(
                    file = anrFile,
                    action = { writer ->
                        writer.append(json)
                        writer.flush()
                    },
                    errorCallback = { ex ->
                        LLog.warn(TAG, "write file error. exception: ${ex.message}")
                        reporter.reportCrashInfoSaved(
                            success = false,
                            failReason = "Write file error. Exception: ${ex.message}"
                        )
                    }

                )
                // Thread dumps are written only when the flag is on. Extra info is dumped into the
                // same directory either way.
                if (JavaCrashTask.isEnabled) {
                    PortalExtraInfo.dumpThreadsInfo(
                        dirPath = generatedFilePath,
                        exception = e,
                        enhance = JavaCrashTask.isEnabled
                    )
                }
                PortalExtraInfo.dumpExtraInfo(
                    dirPath = generatedFilePath,
                    needFilterPrivacy = true,
                    enhance = JavaCrashTask.isEnabled
                )

                if (AppContextHolder.debugFlag) {
                    LLog.info(TAG, "capture java_crash, dump done")
                }
                // Success is reported only when writeFile returns true. Failures are reported
                // through errorCallback.
                if (written) {
                    reporter.reportCrashInfoSaved()
                }
            }.onFailure {
                reporter.reportCrashInfoSaved(
                    success = false, failReason = "Exception: ${it.message}"
                )
            }
        } catch (ex: Throwable) {
            reporter.reportCrashInfoSaved(success = false, failReason = "Exception: ${ex.message}")
        } finally {
            javaCrashApi?.fileLock()?.unlock()
        }

        // Because runCatching is inline, these returns exit reportCrash itself.
        runCatching {
            if (!CrashSwitches.isReportEnabled()) {
                return
            }
            if (anrDataFile == null) {
                return
            }
            val rootFile = anrDataFile?.parentFile
            // Extra data is converted from the crash directory and sent only after reportSync
            // returns true.
            if (rootFile != null && javaCrashApi?.reportSync(anrDataFile, traceId) == true) {
                val reportFile = JavaCrashConverter.convertExtraData(rootFile)
                if (reportFile != null) {
                    javaCrashApi?.reportJavaCrashExtraData(
                        traceId,
                        reportFile,
                        ReportedScene.RUNTIME.value
                    )
                }
            }
        }.onFailure {
            LLog.warn(TAG, "report anr data error")
        }
    }

    /**
     * The order is OOM report, forced flush, local capture and upload, then delegation. Each step
     * is isolated, so the previous handler is still reached when an earlier step fails.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        runCatching {
            runCatching { OomReporter.reportOomCrash(t, e) }.onFailure { LLog.i(TAG, it, "uncaughtException process error ") }

            // 强制刷新下数据
            runCatching {
                // The launch module is asked to report now before the crash data is written.
                findModuleApi<LaunchModuleApi>()?.reportNow(1)
            }

            runCatching { reportCrash(t, e) }.onFailure { LLog.i(TAG, it, "uncaughtException process error ") }

            // Let the parent (default) handler take care of rest of exception
            originalHandler?.let {
                // originalHandler is the handler that was default when this object was
                // constructed, so construct it before calling register().
                it.uncaughtException(t, e)
            } ?: run {
                // With no previous handler, the crash is only logged, and nothing here ends the
                // process.
                LLog.d(TAG, "Exception in thread %s", t.name)
                LLog.i(TAG, e, null)
            }

        }.onFailure {
            LLog.i(TAG, it, "uncaughtException process error ")
        }

    }

    fun register() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    companion object {
        private const val TAG = "JAVA_CRASH_ExceptionHandler2"
    }
}

/**
 * Looks up a module api, falling back to its registered factory.
 * In debug mode a missing api fails fast.
 */
private inline fun <reified T : Any> findModuleApi(): T? {
    // A lookup that throws is treated like a missing API, and the code falls through to the
    // factories.
    var api: T? = try {
        ServiceLocator.find(T::class.java)
    } catch (ex: Throwable) {
        null
    }
    if (api == null) {
        if (AppContextHolder.debugFlag) {
            // In debug mode, factory exceptions propagate, and a still-missing API throws. The
            // constructor's default javaCrashApi calls this outside any try, so in debug mode
            // construction can throw.
            api = ServiceRegistry.factories()[T::class.java]?.invoke() as? T
            if (api == null) {
                throw RuntimeException(
                    "get " + T::class.java.name +
                        " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
            }
        } else {
            // In release mode, a failing factory or a failed cast yields null, so callers must
            // handle a null API.
            api = try {
                ServiceRegistry.factories()[T::class.java]?.invoke() as? T
            } catch (ex: Throwable) {
                null
            }
        }
    }
    return api
}

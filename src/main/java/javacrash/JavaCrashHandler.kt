/*
 * Captures uncaught Java exceptions, turns each into a crash record that is written to disk and
 * optionally uploaded, then hands the exception on to the previously installed handler.
 * uncaughtException records OOM and launch data, then picks dumpCrash or dumpCrashLegacy by an
 * upload switch; both call buildPortalInfo, write JSON into a per-timestamp subdirectory of a
 * lazily created temp cache, and report each stage through a CrashEventReporter. All disk work
 * runs between the module's file lock and unlock, and reporting happens only after the lock is
 * released.
 */
package javacrash

import android.text.TextUtils
import app.cache2.DateFormats
import app.cache2.DirectoryPreparer
import app.context4.AppContextHolder
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import app.json2.JsonHelper2
import app.service.ServiceLocator
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.report.ReportCrashType
import common.zip.FileUtils
import common.zip.ZipUtil
import crash.report.CrashEventReporter
import portal.PortalExtraInfo
import filecache.FileCachePresets
import app.common.LazyFactory
import teldalor.CrashInfoProvider
import java.io.File

/**
 * sampleRate is only passed on to reportDataRate; originalHandler defaults to whatever default
 * handler exists when this object is built, so it must be constructed before install replaces that
 * handler for chaining to reach the earlier one.
 */
class JavaCrashHandler(
    private val sampleRate: Int = 0,
    private val originalHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler(),
    private val api: JavaCrashModuleApi? = ServiceLocator.get(JavaCrashModuleApi::class.java),
) : Thread.UncaughtExceptionHandler {

    /**
     * Built on first use, which is normally inside crash handling; the same CacheFile is then
     * reused for every later crash in the process.
     */
    private val tempDirLazy =
        LazyFactory.create {
            val fileCacheService: FileCacheService2 = FileCacheService2.instance
            val cacheFile: CacheFile =
                fileCacheService.getCache(FILE_CACHE_KEY, true, cleanStrategy = FileCachePresets.dirCount10)
            // Preparing the directory here lets later code create timestamp subdirectories with a
            // single-level mkdir.
            DirectoryPreparer.prepare(cacheFile.toFile())
            cacheFile
        }

    @Suppress("detekt.LongMethod")
    private fun buildPortalInfo(throwable: Throwable, reportId: String): PortalInfo {
        // Required fields are set directly, so a throw from any of them escapes to the caller;
        // optional fields each sit in their own runCatching, so one failing provider leaves only
        // that field unset.
        val portalInfo = PortalInfo()

        // sessionId
        portalInfo.setSessionId(CrashInfoProvider.getSessionId())

        portalInfo.setDeviceId(CrashInfoProvider.getDeviceId())

        val portalInfoItem = PortalInfo.Item()

        // buildId
        portalInfoItem.setBuildId(CrashInfoProvider.getBuildId())

        // The same JavaCrashTask flag also decides the stack trace mode and whether ABI and thread
        // info are collected below.
        portalInfoItem.setAttribute(
            if (JavaCrashTask.isEnabled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value,
        )

        // package name
        portalInfoItem.setPackageName(CrashInfoProvider.getPackageName())

        // extra info
        CrashInfoProvider.attachItem(portalInfoItem.getExtraInfo())

        // level
        portalInfoItem.setLevel("error")

        // eventName
        runCatching {
            val eventName =
                CrashInfoProvider.buildEventName(
                    eventType = "unhandledException",
                    module = null,
                )
            portalInfoItem.setEventName(eventName)
        }

        // is av
        portalInfoItem.setIsAv(true)

        portalInfoItem.setStackTrace(
            CrashInfoProvider.buildStackTrace(
                throwable = throwable,
                isSdk2Enabled = JavaCrashTask.isEnabled,
            ),
        )

        // user id
        runCatching {
            portalInfoItem.setUserId(CrashInfoProvider.getUserId())
        }

        // uptime
        runCatching {
            portalInfoItem.setUptime(CrashInfoProvider.getUptime())
        }

        // network type
        runCatching {
            portalInfoItem.setNetworkType(CrashInfoProvider.getNetworkType())
        }

        runCatching {
            portalInfoItem.setCountry(CrashInfoProvider.getCountry())
        }

        runCatching {
            portalInfoItem.setLanguage(CrashInfoProvider.getLanguage())
        }

        if (JavaCrashTask.isEnabled) {
            // ABI and thread info share one runCatching, so if getAbiInfo throws, thread info is
            // skipped too.
            runCatching {
                val abiInfo = CrashInfoProvider.getAbiInfo()
                portalInfoItem.setAbiInfo(abiInfo)
                val threadInfo = CrashInfoProvider.buildThreadInfo(throwable, true)
                portalInfoItem.setThreadInfo(threadInfo)
            }
        }

        runCatching {
            portalInfoItem.setMemoryInfo(CrashInfoProvider.getMemoryInfo())
        }

        runCatching {
            // The common info carries the report id as its event id, matching setEventId below so
            // both fields name the same report.
            val commonInfo =
                CrashInfoProvider.getCommonInfo()
                    .setPointId(CommonInfo.PointId.Crash)
                    .resetEventID(reportId)
            portalInfoItem.setCommonInfo(commonInfo)
        }

        portalInfoItem.setEventType(PortalEventType.JAVA_CRASH.eventTypeName)

        // If setProcessName throws, system info is not attached either; getDeviceInfo may be null,
        // in which case system info is silently skipped.
        runCatching {
            portalInfoItem.setProcessName(CrashInfoProvider.getProcessName())

            portalInfoItem.getDeviceInfo()?.setSystemInfo(CrashInfoProvider.getSystemInfo())
        }

        portalInfoItem.setEventId(reportId)

        // The record always holds exactly one item, which is why callers read getItems()?.get(0).
        portalInfo.setItems(ArrayList())
        portalInfo.getItems()?.add(portalInfoItem)

        return portalInfo
    }

    fun dumpCrash(thread: Thread, throwable: Throwable) {
        // If formatting fails, "unknown" becomes the timestamp, so it also names the temp
        // subdirectory and JSON file.
        val timeStamp = runCatching { DateFormats.dateTimeFormat.formatNow() }.getOrDefault("unknown")

        val reportId = CrashInfoProvider.generateReportId(timeStamp)

        val crashEventReporter =
            CrashEventReporter(timeStamp, ReportCrashType.JAVA_CRASH, reportId)

        crashEventReporter.reportCrashCaptured()

        // The id is saved before the record is built, so it is stored even when building or
        // writing later fails.
        CrashInfoProvider.saveReportId(reportId)

        // Stays null when buildPortalInfo throws; the steps below still run with a null record.
        var result: PortalInfo? = null
        try {
            result = buildPortalInfo(throwable, reportId)
            crashEventReporter.reportCrashInfoGenerated(true)
        } catch (e: Throwable) {
            crashEventReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
        }

        runCatching {
            // Any missing list element or empty list throws inside runCatching and only prints, so
            // the data-rate report is skipped rather than the dump.
            val isOom =
                result?.getItems()?.get(0)?.getExceptions()?.get(0)?.getType()?.contains("OutOfMemoryError") ?: false
            ServiceLocator.get(CustomModuleApi::class.java)?.reportDataRate(
                isJavaCrash = true,
                javaCrashSampleRate = sampleRate,
                isOOM = isOom,
            )
        }.onFailure { e -> e.printStackTrace() }

        var convertedFile: File? = null

        try {
            val json = JsonHelper2.toJson(result)

            // Returning here happens before the lock is taken, so no unlock is pending.
            if (TextUtils.isEmpty(json)) {
                crashEventReporter.reportCrashInfoSaved(false, "empty json.")
                return
            }

            api?.fileLock()?.lock()

            // Returning here after lock still runs the finally block, which releases the lock; no
            // files are written in that case.
            val baseFilePath = api?.cacheDir()?.path ?: return

            // The cache path already ends with a separator, so the timestamp names a subdirectory.
            val javaCrashTempPath = getTempDir().path + timeStamp

            val javaCrashTempDir = File(javaCrashTempPath)

            if (!javaCrashTempDir.exists()) {
                // mkdir creates only this last level; its parent is the prepared temp cache
                // directory.
                javaCrashTempDir.mkdir()
            }

            // Example: with timestamp T the dump lands at <temp>/T/T.json, inside the subdirectory
            // just created.
            val javaCrashTempDump = File("$javaCrashTempDir/${timeStamp}.json")

            // Removes any leftover file of the same name, such as one from an earlier crash that
            // got the same or the fallback timestamp.
            DirectoryPreparer.clean(javaCrashTempDump)

            DirectoryPreparer.writeFile(javaCrashTempDump) {
                append(json)
                flush()
            }

            // Extra info is dumped after the JSON here, into the same subdirectory the converter
            // reads.
            PortalExtraInfo.dumpExtraInfo(javaCrashTempPath, enhance = JavaCrashTask.isEnabled)

            if (AppContextHolder.debugFlag) {
                LLog.info(JavaCrashConverter.TAG, "capture java_crash, dump done, will convert")
            }

            // A null return counts as a save failure and also prevents the upload step below.
            convertedFile =
                JavaCrashConverter.convertTempCrash(result, javaCrashTempPath, baseFilePath, timeStamp)
            if (convertedFile == null) {
                crashEventReporter.reportCrashInfoSaved(false, "Convert error")
            } else {
                crashEventReporter.reportCrashInfoSaved()
            }
        } catch (e: Throwable) {
            crashEventReporter.reportCrashInfoSaved(false, "Exception: ${e.message}")
        } finally {
            // Runs for every exit after the try starts, including the early returns, so the lock
            // never stays held.
            api?.fileLock()?.unlock()
        }
        // Upload runs outside the lock and only when conversion produced a file; its failure is
        // logged and never rethrown into the handler.
        try {
            // report
            if (CrashSwitches.isReportEnabled() && convertedFile != null) {
                api?.reportSync(convertedFile, reportId)
            }
        } catch (e: Throwable) {
            LLog.warn(LOG_TAG, "report anr data error")
        }
    }

    @Suppress("detekt.LongMethod")
    @Deprecated("will be replacyed by optimizeCatch")
    private fun dumpCrashLegacy(thread: Thread, throwable: Throwable) {
        // Same capture, build and data-rate steps as dumpCrash; the difference is how files are
        // written.
        val timeStamp = runCatching { DateFormats.dateTimeFormat.formatNow() }.getOrDefault("unknown")

        val reportId = CrashInfoProvider.generateReportId(timeStamp)

        val crashEventReporter =
            CrashEventReporter(timeStamp, ReportCrashType.JAVA_CRASH, reportId)

        crashEventReporter.reportCrashCaptured()

        CrashInfoProvider.saveReportId(reportId)

        var result: PortalInfo? = null
        try {
            result = buildPortalInfo(throwable, reportId)
            crashEventReporter.reportCrashInfoGenerated(true)
        } catch (e: Throwable) {
            crashEventReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
        }

        runCatching {
            val isOom =
                result?.getItems()?.get(0)?.getExceptions()?.get(0)?.getType()?.contains("OutOfMemoryError") ?: false
            ServiceLocator.get(CustomModuleApi::class.java)?.reportDataRate(
                isJavaCrash = true,
                javaCrashSampleRate = sampleRate,
                isOOM = isOom,
            )
        }.onFailure { e -> e.printStackTrace() }

        try {
            // The record is serialized again for each write below rather than reusing one string.
            if (TextUtils.isEmpty(JsonHelper2.toJson(result))) {
                crashEventReporter.reportCrashInfoSaved(false, "empty json.")
                return
            }

            api?.fileLock()?.lock()

            // Unlike dumpCrash, a missing cache dir does not stop this path.
            val path = api?.cacheDir()?.path

            val javaCrashTempPath = getTempDir().path + timeStamp

            val javaCrashTempDir = File(javaCrashTempPath)

            if (!javaCrashTempDir.exists()) {
                javaCrashTempDir.mkdir()
            }

            PortalExtraInfo.dumpExtraInfo(javaCrashTempPath, enhance = JavaCrashTask.isEnabled)

            val javaCrashTempDump = File("$javaCrashTempDir/${timeStamp}.json")

            DirectoryPreparer.clean(javaCrashTempDump)

            DirectoryPreparer.writeFile(javaCrashTempDump) {
                append(JsonHelper2.toJson(result))
                flush()
            }

            // The zip covers the whole subdirectory, including the JSON and extra info written
            // just before; its Base64 content is put into the record, so the final file written
            // afterwards carries it.
            if (JavaCrashTask.isEnabled) {
                val javaCrashZipFile = File("$javaCrashTempDir/$timeStamp.zip")
                val javaCrashZipFilePath = javaCrashZipFile.absolutePath

                if (ZipUtil.zipDirectory(javaCrashTempPath, javaCrashZipFilePath)) {
                    val zipFileContent =
                        FileUtils.fileToBase64(javaCrashZipFile)
                    result?.getItems()?.get(0)?.setZipContent(zipFileContent)
                }
            }

            // Example: timestamp T and report id R give <cacheDir>/T_R_M.json.
            val javaCrashDumpFile = File("${path}/${timeStamp}_${reportId}_M.json")

            // Write failures are reported from onError, so only a successful write reports success
            // further down.
            val written = DirectoryPreparer.writeFileSafely(
                file = javaCrashDumpFile,
                onWrite = {
                    append(JsonHelper2.toJson(result))
                    flush()
                },
                onError = { e ->
                    LLog.warn(LOG_TAG, "write file error. exception: ${e.message}")
                    crashEventReporter.reportCrashInfoSaved(false, "Write file error. Exception: ${e.message}")
                },
            )

            if (written) {
                LLog.info(LOG_TAG, "write ${javaCrashDumpFile.absolutePath} success!")
            }

            if (!AppContextHolder.debugFlag) {
                // This deletes the entire temp cache directory, not just this crash's
                // subdirectory; debug builds keep it for inspection.
                getTempDir().toFile().deleteRecursively()
            }

            if (written) {
                crashEventReporter.reportCrashInfoSaved()
            }
        } catch (e: Throwable) {
            crashEventReporter.reportCrashInfoSaved(false, "Exception: ${e.message}")
        } finally {
            api?.fileLock()?.unlock()
        }
    }

    /**
     * Dumping sits in one runCatching, so a failure while dumping is logged here. The original
     * handler is reached either way.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        // The outer runCatching keeps any failure here from blocking the hand-off to the original
        // handler below.
        runCatching {
            OomReporter.reportOomCrash(t, e)
            // Wrapped separately so a failure in the launch report does not skip the dump.
            runCatching {
                ServiceLocator.get(LaunchModuleApi::class.java)?.reportNow(2)
            }
            if (CrashSwitches.isUploadEnabled()) {
                dumpCrash(t, e)
            } else {
                dumpCrashLegacy(t, e)
            }
        }.onFailure { error ->
            LLog.logError(LOG_TAG, error, "uncaughtException process error ")
        }
        // The previous handler runs only after the dump has finished, so the crash files are
        // written before it takes over.
        if (originalHandler != null) {
            originalHandler.uncaughtException(t, e)
        } else {
            // With no earlier handler, the exception is only logged; nothing else ends the thread
            // or process here.
            LLog.logFormat(LOG_TAG, "Exception in thread %s", t.getName())
            LLog.logError(LOG_TAG, e, null)
        }
    }

    private fun getTempDir(): CacheFile {
        return tempDirLazy.value
    }

    fun install() {
        // Replaces the process-wide default handler; the one being replaced must already be held
        // in originalHandler, which the constructor default provides.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    companion object {

        /**
         * Cache key under which the temp crash directory is obtained from FileCacheService2.
         */
        private const val FILE_CACHE_KEY = "java_crash_temp"
        internal const val LOG_TAG = "JAVA_CRASH_ExceptionHandler"
    }
}

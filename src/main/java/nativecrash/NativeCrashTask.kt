/*
 * Installs native crash monitoring and turns each captured native crash into a stored, optionally
 * uploaded report. The task's lifecycle runs `prepare` then `run`, which loads the native library
 * and installs the monitor only while the portal is enabled. Crashes come back through
 * `onNativeCrash`, which picks one of two companion handlers by a dump flag. Both handlers build
 * one `PortalInfo` event, write its JSON and the native log into a per-timestamp directory, and
 * reach `CrashEventReporter` in a fixed order: captured, then generated, then saved. Companion
 * state (`sampleRate2`, the lazy cache dir, the module API) is shared between the instance and the
 * static handlers.
 */
package nativecrash

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.context4.AppContextHolder
import app.cache2.DateFormats
import app.cache2.DirectoryPreparer
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import app.json2.JsonHelper2
import app.service.ModuleUtil
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.module.nativecrash.business.NativeCrashCommon
import com.dalveren.luban.module.nativecrash.business.NativeCrashModule
import com.dalveren.luban.report.ReportCrashType
import crash.report.CrashEventReporter
import filecache.FileCachePresets
import app.common.LazyFactory
import luban.toggle.ToggleFlags
import common.zip.FileUtils
import common.zip.ZipUtil
import teldalor.CrashInfoProvider
import portal.BasePortalTask
import portal.PortalExtraInfo
import task.TaskProperty
import java.io.File

/**
 * The crash callback registered in `init` reaches this task, but the actual crash handling lives
 * in companion functions that use only static state.
 */
class NativeCrashTask(property: TaskProperty) : BasePortalTask(property), NativeCrashCallback {

    // 当前native crash崩溃是否属于属性数据
    private val attributeStatus: Int

    /**
     * Registration happens in the constructor, so native crash callbacks can reach this instance
     * before `prepare` or `run` has been called.
     */
    init {
        NativeCrashCommon.setNativeCrashTask(this)
        // Three outcomes are possible: NOTRUNNING when the task is not running or the portal is
        // off, otherwise ISATTRIBUTE or NOTATTRIBUTE depending on whether attribute sampling was
        // chosen.
        attributeStatus =
            if (property.isRunning() && NativeCrashModule.isPortalEnable()) {
                if (property.isAttributeSampling()) {
                    AttributeValueType.ISATTRIBUTE.value
                } else {
                    AttributeValueType.NOTATTRIBUTE.value
                }
            } else {
                AttributeValueType.NOTRUNNING.value
            }
    }

    /**
     * This is called on a worker thread after the native layer reports a crash. The thread name,
     * the error class and message, the native log path, the symbolized frames and any abort
     * message are passed unchanged to whichever handler runs.
     */
    @WorkerThread
    @Suppress("kotlin:S107")
    override fun onNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        abortMessage: String?
    ) {
        // When dumping is enabled, the converter-based path is used, which zips and can upload the
        // report. Otherwise the older path embeds the zip in the JSON and writes it to the module
        // cache without uploading.
        if (CrashConfig.dumpEnabled) {
            handleCrash(isMainThread, crashThreadName, errClass, errMsg, nativeLogPath, nativeStackTrace, abortMessage)
        } else {
            @Suppress("DEPRECATION")
            handleCrashDeprecated(isMainThread, crashThreadName, errClass, errMsg, nativeLogPath, nativeStackTrace,
                abortMessage)
        }
    }

    /**
     * The base class's `prepare` runs first, so `sampleRate` holds its prepared value before being
     * copied.
     */
    override suspend fun prepare() {
        super.prepare()

        // cal native sample rate
        sampleRate2 = sampleRate
        // This branch only logs; the disabled case is actually stopped in `run`.
        if (!NativeCrashModule.isPortalEnable()) {
            LLog.d(
                NATIVE_CRASH_TAG,
                "drop native info because of sample rate $sampleRate"
            )
        }
    }

    @SuppressLint("SetWorldReadable", "SetWorldWritable")
    override suspend fun run() {
        LLog.d(NATIVE_CRASH_TAG, "NativeCrashTask run: $property")

        // When the portal is off, no native library is loaded and no monitor is installed, so no
        // native crash callbacks are produced.
        if (!NativeCrashModule.isPortalEnable()) {
            return
        }

        // This shared flag is set before installation and is read later by `buildPortalInfo` and
        // both handlers to decide on attribute fields, sampled log copying and attachments.
        NativeCrashCommon.isAttributeSampled = property.isAttributeSampling()

        val context = AppContextHolder.context!!

        val apkFile = File(context.applicationInfo.sourceDir)

        if (AppContextHolder.context != null) {
            val ai = AppContextHolder.context!!.applicationInfo

            // The result decides which library directory the monitor is pointed at.
            val needExtract = NativeLibraryChecker.isLibraryExtracted(AppContextHolder.context!!)
            LLog.d(NATIVE_CRASH_TAG, "apk needExtract $needExtract")
            // This starts as the installed native library directory and is replaced only when
            // libraries are not extracted and the extract toggle is on.
            var nativeLibPath = ai.nativeLibraryDir

            // The untouched directory is kept so the monitor receives both the possibly replaced
            // path and the original.
            val originNativeLibPath = ai.nativeLibraryDir
            // Example: needExtract=false with the toggle on makes nativeLibPath the path returned
            // by the APK finder. needExtract=true leaves it equal to `nativeLibraryDir`.
            if (!needExtract && ToggleFlags.isExtractLibEnabled) {
                nativeLibPath = NativeLibraryApkFinder.findNativeApkPath(AppContextHolder.context!!)
            }

            // The monitor is installed only if the native crash library loads; on failure, `run`
            // finishes silently.
            if (NativeCrashCommon.loadNativeCrashSo()) {
                LLog.info(
                    NATIVE_CRASH_TAG,
                    "nativeCrashNativeTemp " + NativeCrashConverter.tempDir.path
                )
                // 安装native crash监控
                NativeCrashCommon.installNativeCrashMonitor(
                    AppContextHolder.debugFlag, nativeLibPath, originNativeLibPath, NativeCrashConverter.tempDir.path,
                    ToggleFlags.isExtractLibEnabled,
                    needExtract = needExtract,
                    enableAttribute = ToggleFlags.isAttributeEnabled,
                    attributeSampled = NativeCrashCommon.isAttributeSampled
                )
            }
        }
    }

    /**
     * Whether the task is enabled depends only on the sampling flag in `CrashConfig`, not on the
     * portal state that `run` checks.
     */
    override fun isEnabled(): Boolean {
        return CrashConfig.samplingEnabled
    }

    /**
     * This hands the scene to the native crash module to report stored data. It does nothing when
     * no module API is registered.
     */
    override suspend fun reportScene(scene: String) {
        val api = ModuleUtil.getModuleApi<NativeCrashModuleApi>()
        api?.reportExistsData(scene)
    }

    companion object {
        /**
         * This is written by `prepare` and read by both crash handlers. It stays 0 if a crash is
         * handled before `prepare` runs.
         */
        var sampleRate2 = 0
        private val moduleApi = ModuleUtil.getModuleApi<NativeCrashModuleApi>()
        fun getCacheDir(): CacheFile = lazyCacheDir.value
        /**
         * Builds a report holding exactly one `Event` in `data`, with `eventId` set both on the
         * event and in its common info. Optional fields are each wrapped in their own try, so a
         * failing provider leaves only that field at its default. The crash info and stack trace
         * calls are not wrapped, so their exceptions reach the caller.
         */
        fun buildPortalInfo(
            threadName: String,
            isMainThread: Boolean,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            errClass: String,
            errMsg: String,
            eventId: String,
            abortMessage: String?
        ): PortalInfo {
            val portalInfo = PortalInfo()
            portalInfo.appId = CrashInfoProvider.getAppId()
            portalInfo.appVersion = CrashInfoProvider.getAppVersion()
            val jeLogEntity = PortalInfo.Event()
            jeLogEntity.osVersion = CrashInfoProvider.getOsVersion()
            // The attribute marker follows the same shared sampling flag that `run` set.
            jeLogEntity.attribute =
                if (NativeCrashCommon.isAttributeSampled) {
                    AttributeType.IS_ATTRIBUTE.value
                } else {
                    AttributeType.NOT_ATTRIBUTE.value
                }
            jeLogEntity.deviceModel = CrashInfoProvider.getDeviceModel()
            CrashInfoProvider.setCrashInfo(jeLogEntity.crashInfo)
            jeLogEntity.level = "error"
            // A null abort message becomes an empty string rather than staying null.
            jeLogEntity.abortMessage = abortMessage ?: ""
            try {
                jeLogEntity.signal = CrashInfoProvider.getExtraValue("signal", errClass)
            } catch (ignore: Throwable) {
                // no-op
            }

            // The stack trace built by the provider is copied into a mutable list, which lets
            // later code change it.
            jeLogEntity.stacktrace = CrashInfoProvider.buildStackTrace(nativeStackTrace, errClass, errMsg, NativeCrashCommon.isAttributeSampled).toMutableList()
            jeLogEntity.isNative = true
            try {
                jeLogEntity.sdkVersion = CrashInfoProvider.getSdkVersion()
            } catch (ignore: Throwable) {
                // no-op
            }
            try {
                jeLogEntity.networkType = CrashInfoProvider.getNetworkType()
            } catch (ignore: Throwable) {
                // no-op
            }
            try {
                jeLogEntity.userId = CrashInfoProvider.getUserId()
            } catch (ignore: Throwable) {
                // no-op
            }
            try {
                jeLogEntity.deviceBrand = CrashInfoProvider.getDeviceBrand()
            } catch (ignore: Throwable) {
                // no-op
            }
            try {
                jeLogEntity.processName = CrashInfoProvider.getProcessName()
            } catch (ignore: Throwable) {
                // no-op
            }
            // App state is collected only for attribute-sampled crashes.
            if (NativeCrashCommon.isAttributeSampled) {
                try {
                    jeLogEntity.appState = CrashInfoProvider.getAppState()
                } catch (ignore: Throwable) {
                    // no-op
                }
            }
            try {
                jeLogEntity.systemTime = CrashInfoProvider.getSystemTime()
            } catch (ignore: Throwable) {
                // no-op
            }
            try {
                // The event builder is tagged as a crash point, and its common info is given the
                // report id as its event id.
                val commonInfoAbstractHandle =
                    CrashInfoProvider.getEventBuilder().setPointId(CommonInfo.PointId.Crash)
                jeLogEntity.commonInfo = commonInfoAbstractHandle.resetEventID(eventId)
            } catch (ignore: Throwable) {
                // no-op
            }
            jeLogEntity.eventType = PortalEventType.NATIVE_CRASH.eventTypeName
            try {
                jeLogEntity.uploadInfo = CrashInfoProvider.getUploadInfo()
                // The safe call leaves thread info unset when `extra` is null.
                jeLogEntity.extra?.threadInfo = CrashInfoProvider.getThreadInfo()
            } catch (ignore: Throwable) {
                // no-op
            }

            jeLogEntity.eventId = eventId
            portalInfo.data = ArrayList()
            portalInfo.data?.add(jeLogEntity)
            return portalInfo
        }

        /**
         * The cache directory is created and prepared only on the first `getCacheDir()` call and
         * reused after that.
         */
        private val lazyCacheDir = LazyFactory.create {
            FileCacheService2.getCache("native_crash_java_temp", true, limitSizeMB = FileCachePresets.dirCount10)
                .also {
                    DirectoryPreparer.prepare(it.toFile())
                }
        }

        /**
         * This suffix is appended to the timestamp to name the copied native log inside the crash
         * directory.
         */
        val nativeLogName = "_native_log.log"

        private fun handleCrash(
            isMainThread: Boolean,
            crashThreadName: String,
            errClass: String,
            errMsg: String,
            nativeLogPath: String?,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            abortMessage: String?
        ) {
            // Formatting errors fall back to "unknown", so the report id, directory and file names
            // are still produced.
            val timeStamp = try {
                DateFormats.dateTimeFormat.timestamp()
            } catch (ignore: Throwable) {
                "unknown"
            }
            val reportId = CrashInfoProvider.generateReportId(timeStamp)
            val reporter = CrashEventReporter(timeStamp, ReportCrashType.NATIVE_CRASH, reportId)

            reporter.reportCrashCaptured()
            // The report id is saved before any file work, so it is recorded even if building or
            // writing fails later.
            CrashInfoProvider.saveReportId(reportId)

            var dataBean: PortalInfo? = null
            try {
                // Frames whose file path contains a fixed lowercase substring are marked as
                // in-project before the report is built. A null or empty trace skips this step.
                nativeStackTrace?.let {
                    if (it.isNotEmpty()) {
                        for (stack in it) {
                            val file = stack.file
                            if (file?.lowercase()?.contains("shopee") == true) {
                                stack.isInProject = true
                            }
                        }
                    }
                }

                // If building throws, `dataBean` stays null, the failure is reported as not
                // generated, and the code still goes on to the save step.
                dataBean = buildPortalInfo(crashThreadName, isMainThread, nativeStackTrace, errClass, errMsg, reportId, abortMessage)

                reporter.reportCrashInfoGenerated(true)
            } catch (ex: Throwable) {
                reporter.reportCrashInfoGenerated(false, "Exception: ${ex.message}")
            }

            var toUploadFile: File? = null
            try {
                try {
                    val api = ModuleUtil.getModuleApi<CustomModuleApi>()
                    // Failures while updating sampling are printed and ignored so they cannot
                    // block saving the crash.
                    api?.updateSampling(enableCatonSampling = true, catonMax = sampleRate2)
                } catch (t :Throwable) {
                    t.printStackTrace()
                }
                val json = JsonHelper2.toJson(dataBean)
                // An empty serialization reports a save failure and returns before the lock is
                // taken.
                if (TextUtils.isEmpty(json)) {
                    reporter.reportCrashInfoSaved(false, "empty json.")
                    return
                }
                // The module's file lock guards the writes below. The finally block releases it on
                // exceptions and also on the early return for a null cache dir.
                moduleApi?.fileLock()?.lock()
                // 项目级别的缓存目录
                val cacheDir = moduleApi?.cacheDir()?.path ?: return
                val budDir = getCacheDir().path
                // The directory path is the cache path joined directly to the timestamp with no
                // separator. That same string is passed to `dumpExtraInfo` and `convertCrash`, so
                // all files land in one directory.
                val temp = File("$budDir$timeStamp")
                if (!temp.exists()) {
                    temp.mkdir()
                }
                // Example: with timestamp T, the directory holds T.json and T_native_log.log
                // beside the dumped extras.
                val fileTemp = File("$temp/$timeStamp.json")
                // Any earlier file is cleared first, so the JSON is not appended to leftovers from
                // a report with the same timestamp.
                DirectoryPreparer.clean(fileTemp)
                DirectoryPreparer.write(fileTemp) {
                    it.append(json)
                    it.flush()
                }

                // A null log path throws here. The outer catch reports that as a save failure, and
                // the JSON already written stays in place.
                val sourceFile = File(nativeLogPath!!)
                val destinationFile = File("$temp/$timeStamp$nativeLogName")
                PortalExtraInfo.ExtraInfoDumper.copyFileSampled(sourceFile, destinationFile, NativeCrashCommon.isAttributeSampled)
                PortalExtraInfo.ExtraInfoDumper.dumpExtraInfo(budDir + timeStamp, attributeSampled = NativeCrashCommon.isAttributeSampled)
                if (AppContextHolder.debugFlag) {
                    LLog.debug(NATIVE_CRASH_TAG, "capture native_crash, dump done, will convert")
                }
                // The converter packages the crash directory into the module cache dir. A null
                // result means conversion failed and leaves nothing to upload.
                val zipFile = NativeCrashConverter.convertCrash(dataBean, budDir + timeStamp, cacheDir, timeStamp)
                if (zipFile == null) {
                    reporter.reportCrashInfoSaved(false, "Convert error")
                } else {
                    reporter.reportCrashInfoSaved()
                }
                toUploadFile = zipFile
            } catch (ex: Throwable) {
                reporter.reportCrashInfoSaved(false, "Exception: ${ex.message}")
            } finally {
                moduleApi?.fileLock()?.unlock()
            }

            try {
                // Upload happens after the lock is released, and only when uploading is enabled
                // and conversion produced a file. Upload errors are only logged.
                if (CrashConfig.uploadEnabled && toUploadFile != null) {
                    moduleApi?.reportSync(
                        file = toUploadFile,
                        reportId = reportId
                    )
                }
            } catch (ex: Throwable) {
                LLog.error(NATIVE_CRASH_TAG, "report anr data error")
            }
        }

        /**
         * This older path does no upload. It stores the full report, with a zipped attachment when
         * attribute sampled, as JSON in the module cache dir.
         */
        @Deprecated("Use optimizeCatch()")
        private fun handleCrashDeprecated(
            isMainThread: Boolean,
            crashThreadName: String,
            errClass: String,
            errMsg: String,
            nativeLogPath: String?,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            abortMessage: String?
        ) {
            // The timestamp, report id and reporter sequence are set up the same way as in
            // `handleCrash`.
            val timeStamp = try {
                DateFormats.dateTimeFormat.timestamp()
            } catch (ignore: Throwable) {
                "unknown"
            }
            val reportId = CrashInfoProvider.generateReportId(timeStamp)
            val reporter = CrashEventReporter(timeStamp, ReportCrashType.NATIVE_CRASH, reportId)

            reporter.reportCrashCaptured()
            CrashInfoProvider.saveReportId(reportId)

            var dataBean: PortalInfo? = null
            try {
                nativeStackTrace?.let {
                    if (it.isNotEmpty()) {
                        for (stack in it) {
                            val file = stack.file
                            if (file?.lowercase()?.contains("shopee") == true) {
                                stack.isInProject = true
                            }
                        }
                    }
                }

                dataBean = buildPortalInfo(crashThreadName, isMainThread, nativeStackTrace, errClass, errMsg, reportId, abortMessage)

                reporter.reportCrashInfoGenerated(true)
            } catch (ex: Throwable) {
                reporter.reportCrashInfoGenerated(false, "Exception: ${ex.message}")
            }

            try {
                try {
                    val api = ModuleUtil.getModuleApi<CustomModuleApi>()
                    api?.updateSampling(enableCatonSampling = true, catonMax = sampleRate2)
                } catch (t :Throwable) {
                    t.printStackTrace()
                }
                val json = JsonHelper2.toJson(dataBean)
                if (TextUtils.isEmpty(json)) {
                    reporter.reportCrashInfoSaved(false, "empty json.")
                    return
                }
                // As in handleCrash, a null cacheDir stops this path.
                moduleApi?.fileLock()?.lock()
                val cacheDir = moduleApi?.cacheDir()?.path ?: return
                val budDir = getCacheDir().path
                val temp = File("$budDir$timeStamp")
                if (!temp.exists()) {
                    temp.mkdir()
                }
                // Here the extra info is dumped before the log copy and the JSON, so all three are
                // present before the directory is zipped.
                PortalExtraInfo.ExtraInfoDumper.dumpExtraInfo(budDir + timeStamp, attributeSampled = NativeCrashCommon.isAttributeSampled)
                val sourceFile = File(nativeLogPath!!)
                val destinationFile = File("$temp/${timeStamp}_native_log.log")
                PortalExtraInfo.ExtraInfoDumper.copyFileSampled(sourceFile, destinationFile, NativeCrashCommon.isAttributeSampled)

                val fileTemp = File("$temp/$timeStamp.json")
                DirectoryPreparer.clean(fileTemp)
                DirectoryPreparer.write(fileTemp) {
                    it.append(json)
                    it.flush()
                }

                // Only attribute-sampled crashes get the crash directory zipped and its content
                // attached to the first event. If zipping fails, there is no attachment.
                if (NativeCrashCommon.isAttributeSampled) {
                    val zipFile = File("$temp/$timeStamp.zip")
                    if (ZipUtil.zipDirectory(budDir + timeStamp, zipFile.absolutePath)) {
                        val zipContent = FileUtils.readFileContent(zipFile)
                        val crash = dataBean?.data?.get(0)
                        crash?.attachment = zipContent
                    }
                }

                // Example: timestamp T and report id R give T_R_M.json. It is serialized again
                // here so that any attachment added above is included.
                val file = File("$cacheDir/${timeStamp}_${reportId}_M.json")
                val written = DirectoryPreparer.writeOrReport(file, {
                    it.append(JsonHelper2.toJson(dataBean))
                    it.flush()
                }, {
                    // The failure callback logs the error and reports the save as failed. The
                    // success report is sent below only when the write succeeded.
                    LLog.error(NATIVE_CRASH_TAG, "write file error. exception: ${it.message}")
                    reporter.reportCrashInfoSaved(false, "Write file error. Exception: ${it.message}")
                })
                if (written && LLog.isDebugEnabled()) {
                    LLog.debug(NATIVE_CRASH_TAG, "write ${file.absolutePath} success!")
                }
                // Outside debug builds, both temporary directories are removed after the write,
                // whether it succeeded or not. In debug builds they are kept for inspection.
                if (!AppContextHolder.debugFlag) {
                    getCacheDir().toFile().deleteRecursively()
                    NativeCrashConverter.tempDir.toFile().deleteRecursively()
                }
                if (written) {
                    reporter.reportCrashInfoSaved()
                }
            } catch (ex: Throwable) {
                reporter.reportCrashInfoSaved(false, "Exception: ${ex.message}")
            } finally {
                moduleApi?.fileLock()?.unlock()
            }
        }
    }


}

/**
 * This log tag is shared by every log call in the task and is visible across the module.
 */
internal const val NATIVE_CRASH_TAG = "NATIVE_CRASH_Task"

/*
 * Installs a native crash monitor when the task is sampled, and turns each reported native crash
 * into a saved and uploaded report. run() loads the native library and installs the monitor with
 * library paths and a temp directory. onNativeCrash, the NativeCrashCallback entry point, hands
 * off to reportNativeCrash, which builds a PortalInfo through buildPortalInfo and writes it as
 * JSON into a per-crash directory under the module cache. That method then copies the native log,
 * dumps extra app state and uploads the JSON plus converted extra data. The init block registers
 * the instance in NativeCrashCommon, and run() sets NativeCrashCommon.isAttributeSampled, which
 * every later crash step reads.
 */
package nativecrash

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.cache2.DateFormats
import app.cache2.DirectoryPreparer
import app.context4.AppContextHolder
import app.json2.JsonHelper2
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.module.nativecrash.business.NativeCrashCommon
import com.dalveren.luban.module.nativecrash.business.NativeCrashModule
import com.dalveren.luban.report.ReportCrashType
import crash.report.CrashEventReporter
import luban.toggle.ToggleFlags
import teldalor.CrashInfoProvider
import portal.BasePortalTask
import task.NativeCrashDumper
import taskconfig.TaskProperty
import java.io.File

/**
 * Takes its sampling and attribute flags from the TaskProperty and reports through the resolved
 * NativeCrashModuleApi, which can be null in release builds.
 */
class NativeCrashTask2(property: TaskProperty) : BasePortalTask(property), NativeCrashCallback {
    /**
     * Read on every access from CrashConfig, not from the task property, so it can change after
     * construction.
     */
    override val isEnabled: Boolean
        get() = CrashConfig.isSamplingEnabled
    /**
     * Resolved once at construction: ServiceLocator first, with any throw treated as null, then
     * the ServiceRegistry provider. In debug builds a missing or wrongly typed provider throws, so
     * construction fails early. In release builds the result may be null, and every later
     * nativeCrashApi?. call becomes a no-op.
     */
    val nativeCrashApi: NativeCrashModuleApi? =
        (try {
            ServiceLocator.getService(NativeCrashModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }) ?: if (AppContextHolder.isDebug) {
            ServiceRegistry.providers[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                ?: throw RuntimeException(
                    "get ${NativeCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                ServiceRegistry.providers[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
            } catch (e: Throwable) {
                null
            }
        }
    /**
     * Appended to the crash date to name the copied native log, so a date D gives
     * "D_native_log.log" inside the crash directory.
     */
    val nativeLogFileName = "_native_log.log"

    init {
        // Runs during construction, so NativeCrashCommon can reach this task before run() has
        // installed anything.
        NativeCrashCommon.nativeCrashTask = this
    }

    /**
     * Computed once at construction. ISATTRIBUTE needs all three flags, and NOTATTRIBUTE needs
     * only property and module sampling. For example, sampled property, sampled module and no
     * attribute sampling give NOTATTRIBUTE, and anything unsampled gives NOTRUNNING.
     */
    val attributeSampleType = when {
        property.isSampled && NativeCrashModule.isSampled() && property.isAttributeSampled -> AttributeValueType.ISATTRIBUTE.value
        property.isSampled && NativeCrashModule.isSampled() -> AttributeValueType.NOTATTRIBUTE.value
        else -> AttributeValueType.NOTRUNNING.value
    }

    /**
     * Only logs when the module is unsampled; the decision itself is left to the superclass.
     */
    override suspend fun checkSampling() {
        super.checkSampling()
        if (!NativeCrashModule.isSampled()) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "drop native info because of sample rate $sampleRate")
            }
        }
    }

    /**
     * Resolves the API again at call time instead of using the field, so a service registered
     * after construction is still found; in debug builds a missing one throws here.
     */
    override suspend fun reportScene(scene: String) {
        val nativeCrashApi: NativeCrashModuleApi? =
            (try {
                ServiceLocator.getService(NativeCrashModuleApi::class.java)
            } catch (e: Throwable) {
                null
            }) ?: if (AppContextHolder.isDebug) {
                ServiceRegistry.providers[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                    ?: throw RuntimeException(
                        "get ${NativeCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    ServiceRegistry.providers[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        // With no API available, nothing is reported for the scene.
        nativeCrashApi?.reportExistsData(scene = scene)
    }

    fun buildPortalInfo(
        threadName: String,
        isMainThread: Boolean,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        errClass: String,
        errMsg: String,
        eventId: String,
        abortMessage: String?
    ): PortalInfo {
        // CrashInfoProvider.run makes the provider the receiver, so getAppId, getDeviceModel and
        // the other getters below resolve against it.
        return CrashInfoProvider.run {
            PortalInfo().apply {
                appid = getAppId()
                appversion = getAppVersion()
                val eve = PortalInfo.EventInfo().apply {
                    model = getDeviceModel()
                    // Reads the shared flag that run() sets, not the constructor's
                    // attributeSampleType.
                    attributeSample =
                        if (NativeCrashCommon.isAttributeSampled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
                    osVersion = getOsVersion()
                    saveCommonInfo(cinfo)
                    crashType = "error"
                    // A null abort message becomes an empty subtype.
                    crashSubType = abortMessage ?: ""
                    //抓native时需要获取的值
                    runCatching { signal = getSignalValue("signal", errClass) }
                    // Not wrapped, so a failure here propagates to reportNativeCrash's runCatching
                    // and leaves portalInfo null there.
                    stacktrace = CrashInfoProvider.buildStacktrace(
                        nativeStackTrace,
                        errClass,
                        errMsg,
                        NativeCrashCommon.isAttributeSampled
                    ).toMutableList()
                    sshook = true
                    runCatching { customInfo = getExtraInfo() }

                    runCatching { memory = getMemoryInfo() }
                    runCatching { storage = getStorageInfo() }
                    runCatching { netInfo = getNetworkInfo() }
                    runCatching { startMode = getLaunchInfo() }

                    // Process info is gathered only under attribute sampling.
                    if (NativeCrashCommon.isAttributeSampled) {
                        runCatching { processInfo = getProcessInfo() }
                    }

                    runCatching { pageInfo = getPageInfo() }

                    //必填PaHotEvent
                    runCatching {
                        // Uses the same eventId that is set as eventid below, which
                        // reportNativeCrash passes as its reportId.
                        paHotEvent = getEventBuilder()
                            .setPointId(CommonInfo.PointId.Crash).resetEventID(eventId)
                    }
                    eventType = PortalEventType.NATIVE_CRASH.getEventTypeName()
                    runCatching {
                        crashSnapshot = getCrashSnapshot()
                        // Shares a block with the snapshot, so if getCrashSnapshot throws, the
                        // supplement is not merged; a null supplementInfo skips the merge.
                        supplementInfo?.putAll(getSupplementInfo())
                    }
                    //必填eventid
                    eventid = eventId

                }
                // A fresh list, so the report always carries exactly this one event.
                cellularDate = mutableListOf()
                cellularDate?.add(eve)
            }
        }
    }

    /**
     * Runs the full pipeline for one crash: id, build, write under lock, log copy, state dump,
     * then upload outside the lock.
     */
    fun reportNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        abortMessage: String?,

        ) {
        // If formatting fails, "unknown" flows into the report id, the directory name and the file
        // names.
        val date = try {
            DateFormats.dateTimeFormat.format()
        } catch (e: Throwable) {
            "unknown"
        }
        val reportId = CrashInfoProvider.run {
            generateReportId(date)
        }
        // Tracks stages in order: started, info generated, info saved. Each stage reports success
        // or a failure message.
        var eventReporter = CrashEventReporter(date, ReportCrashType.NATIVE_CRASH, reportId)
        eventReporter.reportStarted()
        CrashInfoProvider.saveReportId(reportId)

        var portalInfo: PortalInfo? = null
        runCatching {
            // Marks frames as in-project when their lowercased file path contains a fixed
            // substring; frames with a null file stay unmarked.
            if (!nativeStackTrace.isNullOrEmpty()) {
                // 标记来自项目自身库的栈帧
                nativeStackTrace.forEach {
                    if (it.file?.toLowerCase()?.contains("shopee") == true) {
                        it.inProject = true
                    }
                }
            }
            // Passes reportId as the event id, so the uploaded event and the on-disk files share
            // one id.
            portalInfo = buildPortalInfo(
                crashThreadName,
                isMainThread,
                nativeStackTrace,
                errClass,
                errMsg,
                reportId,
                abortMessage
            )
            eventReporter.reportCrashInfoGenerated(true)
        }.onFailure { e ->
            eventReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
        }
        // Stays null unless the JSON path is reached; a null value later skips the whole upload.
        var finalFile: File? = null
        try {
            try {
                // Same lookup pattern as nativeCrashApi, but inside a try, so even the debug
                // RuntimeException only prints a stack trace and the save continues.
                val customApi: CustomModuleApi? =
                    (try {
                        ServiceLocator.getService(CustomModuleApi::class.java)
                    } catch (e: Throwable) {
                        null
                    }) ?: if (AppContextHolder.isDebug) {
                        ServiceRegistry.providers[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                            ?: throw RuntimeException(
                                "get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                            )
                    } else {
                        try {
                            ServiceRegistry.providers[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                        } catch (e: Throwable) {
                            null
                        }
                    }
                customApi?.supportNativeCrash(
                    isUseDumper = true,
                    isUploadAll = sampleRate
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val jsonString = JsonHelper2.toJson(portalInfo)
            // An empty serialisation ends the method here, before any directory is created or
            // upload tried.
            if (TextUtils.isEmpty(jsonString)) {
                eventReporter.reportCrashInfoSaved(false, "empty json.")
                return
            }
            var jsonFile: File
            // The lock covers directory creation, writing, log copy and dump, and is released in
            // finally. With a null API, no lock is taken and the next line returns.
            nativeCrashApi?.fileLock()?.lock()
            val cacheDirPath = nativeCrashApi?.cacheDir()?.path ?: return
            // Names the directory by plain concatenation, e.g. cache path C, date D and id R give
            // "CD_R_M"; the JSON file inside is "D_R_M.json".
            val dataDirPath = "${cacheDirPath}${date}_${reportId}_M"
            val dataDir = File(dataDirPath)
            // mkdir creates only the last path level.
            if (!dataDir.exists()) {
                dataDir.mkdir()
            }
            val jsonFilePath = "${dataDir}/${date}_${reportId}_M.json"
            jsonFile = File(jsonFilePath)
            finalFile = jsonFile

            // The error callback reports the save failure itself, so the success report below
            // depends on this result.
            val written = DirectoryPreparer.run {
                writeFile(jsonFile, { writer ->
                    writer.append(jsonString)
                    writer.flush()
                }, { e ->
                    LLog.error(TAG, "write file error. exception: ${e.message}")
                    eventReporter.reportCrashInfoSaved(false, "Write file error. Exception: ${e.message}")
                })
            }

            // 把抓到的native日志拷贝过去
            if (nativeLogPath != null) {
                val nativeLogFile = File(nativeLogPath)
                val dstFile = File("${dataDir}/${date}${nativeLogFileName}")
                NativeCrashDumper.copyFileSampled(
                    nativeLogFile,
                    dstFile,
                    NativeCrashCommon.isAttributeSampled
                )
            }
            // Clears the temp directory that run() handed to the monitor.
            NativeCrashConverter.cleanTempDir()

            //捕获应用状态
            NativeCrashDumper.dumpExtraInfo(
                dataDirPath,
                true,
                isAttributeSample = NativeCrashCommon.isAttributeSampled
            )

            if (AppContextHolder.isDebug) LLog.debug(TAG, "capture native_crash, dump done")
            // A failed write was already reported by the writeFile callback, so only success is
            // reported here.
            if (written) {
                eventReporter.reportCrashInfoSaved()
            }
        } catch (e: Throwable) {
            // Any throw reports a save failure, but the upload below is still attempted if
            // finalFile was set.
            eventReporter.reportCrashInfoSaved(false, "Exception: ${e.message}")
        } finally {
            nativeCrashApi?.fileLock()?.unlock()
        }

        try {
            // Upload needs CrashConfig.isUploadEnabled. Extra data goes up only after reportSync
            // returns true, converted from the JSON file's parent, which is the crash directory.
            if (CrashConfig.isUploadEnabled && finalFile != null) {
                val dir = finalFile.parentFile
                //上传
                if (nativeCrashApi?.reportSync(finalFile, reportId) == true && dir != null) {
                    val dumpFile = NativeCrashConverter.convertExtraData(dir)
                    if (dumpFile != null) {
                        nativeCrashApi.reportNativeCrashExtraData(
                            reportId,
                            dumpFile,
                            scene = ReportedScene.RUNTIME.value
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Catches everything, so upload errors never escape into the crash callback.
            LLog.error(TAG, "report anr data error")
        }
    }

    @SuppressLint("SetWorldReadable", "SetWorldWritable")
    override suspend fun run() {
        if (LLog.isDebugEnabled()) {
            LLog.debug(TAG, "NativeCrashTask2 run: $property")
        }
        // When unsampled, no monitor is installed, so no crash callbacks arrive from it.
        if (!NativeCrashModule.isSampled()) {
            return
        }
        // Must be set before installation, since it is passed to the monitor and read by every
        // later crash report.
        NativeCrashCommon.isAttributeSampled = property.isAttributeSampled

        // The non-null assertion throws if no context is held, before the safe let below.
        val apkFile = File(AppContextHolder.context!!.applicationInfo.sourceDir)
        AppContextHolder.context?.let { applicationContext ->
            applicationContext.applicationInfo.run {
                // When libraries are not extracted and fallback is on, the path comes from
                // NativeLibraryApkFinder; otherwise nativeLibraryDir is used. Both paths go to the
                // monitor.
                val needExtract = NativeLibraryChecker.isLibraryExtracted(applicationContext)
                if (LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "apk needExtract $needExtract")
                }
                val originNativeLibPath = nativeLibraryDir
                val nativeLibPath =
                    if (!needExtract && ToggleFlags.isLibFallbackEnabled) NativeLibraryApkFinder
                        .findNativeApkPath(applicationContext)
                    else originNativeLibPath
                // If the native library fails to load, the monitor is silently not installed.
                val loadSoOk = NativeCrashCommon.loadNativeCrashSo()
                if (loadSoOk) {
                    LLog.info(TAG, "nativeCrashNativeTemp ${NativeCrashConverter.tempDir.path}")
                    NativeCrashCommon.installNativeCrashMonitor(
                        AppContextHolder.isDebug,
                        nativeLibPath,
                        originNativeLibPath,
                        NativeCrashConverter.tempDir.path,
                        ToggleFlags.isLibFallbackEnabled,
                        needExtract = needExtract,
                        nativeMonitorEnabled = ToggleFlags.isNativeMonitorEnabled,
                        isAttributeSample = NativeCrashCommon.isAttributeSampled
                    )
                }
            }
        }
    }

    @WorkerThread
    override fun onNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        abortMessage: String?,
    ) {
        // Forwards all arguments unchanged; the annotation marks it for a worker thread, where the
        // file and upload work runs.
        reportNativeCrash(
            isMainThread, crashThreadName, errClass, errMsg, nativeLogPath,
            nativeStackTrace, abortMessage

        )
    }

    companion object {
        private const val TAG = "NATIVE_CRASH_Task2"
    }
}

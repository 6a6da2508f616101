/*
 * Adapts native crash reporting to the BaseReportModule hooks by supplying the cache directory,
 * file lock, reporters and data factories the report flow needs. install stores a session-wide
 * sampling result in the companion flag, and prepareReport converts stored crashes under the file
 * lock when retry is enabled. Per-file lifecycle callbacks are forwarded to a CrashEventReporter
 * built from the file path and event UUID. reportSync blocks its caller until the report job
 * completes or a configured timeout passes. After a successful report, the event UUID is passed to
 * the log module so it can run a log task.
 */
package com.dalveren.luban.module.nativecrash.business

import filecache.FileCachePresets
import androidx.annotation.MainThread
import luban.toggle.ToggleFlags
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.module.nativecrash.data.NativeCrashInfo
import com.dalveren.luban.report.ReportCrashType
import com.dalveren.luban.report.reporter_log.LogReporterParam
import ccms.config.ConfigHolder
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock
import monitor.ReportData
import nativecrash.CrashConfig
import nativecrash.NativeCrashConverter
import nativecrash.NativeCrashPlugin
import portal.BaseReportModule
import tc0.ConfigTransformer
import ve0.TaskFactory
import app.cache2.DirectoryPreparer
import app.service.ServiceLocator
import app.service.ServiceRegistry
import crash.report.CrashEventReporter
import app.reporter.PortalReporter
import app.report.LogUploadRequest
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import app.context4.DebugConfig

class NativeCrashModule : BaseReportModule(), NativeCrashModuleApi {
    companion object {
        private const val FILE_DIR = "native_crash"
        private const val TAG = "NATIVE_CRASH_Module"
        /**
         * Shared by all instances through the companion object; it stays true until install
         * replaces it with the sampling result.
         */
        private var shouldCollectData = true
        fun getShouldCollectData(): Boolean {
            return shouldCollectData
        }
    }

    /**
     * Implemented in native code through JNI, so it only works once the matching native library is
     * loaded.
     */
    private external fun realGetinaryArch(): String?

    override fun getBinaryArch(): String? {
        // runCatching also catches Errors such as UnsatisfiedLinkError. The `return null` inside
        // getOrElse returns from getBinaryArch itself after logging.
        return runCatching { realGetinaryArch() }.getOrElse {
            LLog.i(TAG, it, "getBinaryArch failed: ")
            return null
        }
    }

    override fun canReport(): Boolean {
        return ToggleFlags.isNativeCrashEnabled()
    }

    override fun taskFactory(): TaskFactory {
        // The toggle and config are read on every call, so each new plugin sees their current
        // values.
        return NativeCrashPlugin(ToggleFlags.isNativeCrashEnabled(), ConfigHolder.getConfig())
    }

    override fun cacheDir(): CacheFile {
        return getFileMgr()
    }

    override fun fileLock(): Lock {
        return getFileLock()
    }

    override fun reporter(): ConfigTransformer {
        return PortalReporter
    }

    override fun createExtraInfo(): ReportData {
        return LogReporterParam()
    }

    override fun createInfo(json: String): ReportData {
        return NativeCrashInfo(json)
    }

    override fun extraReporter(
        eventUUID: String,
        file: File,
        appVersion: String,
        buildUuid: String
    ): ConfigTransformer {
        return LogUploadRequest(
            eventUUID,
            file,
            PortalEventType.NATIVE_CRASH.getEventTypeName(),
            appVersion,
            buildUuid
        )
    }

    override fun fileCacheDir(): CacheFile {
        // Named native_crash with the Count100 clean preset, and prepared on disk on every call
        // before it is returned.
        val dir = FileCacheService2.getCache(FILE_DIR, true, cleanStrategy = FileCachePresets.getCount100())
        DirectoryPreparer.prepare(dir.toFile())
        return dir
    }

    /**
     * Overwrites the shared flag on each call. When ConfigHolder has no config, a rate of 0 is
     * passed to isSampled.
     */
    @MainThread
    override fun install() {
        if (LLog.isDebug()) {
            LLog.debug(TAG, "NativeCrashModule install")
        }
        // Sampling decides whether crash data is collected in this session
        shouldCollectData =
            ConfigTransformer.isSampled(ConfigHolder.getConfig()?.getSampleRate() ?: 0)
    }

    override fun prepareReport() {
        if (CrashConfig.isRetryEnabled()) {
            convertHistory()
        }
    }

    private fun convertHistory() {
        // withLock releases the lock even if conversion throws, and keeps conversion from
        // overlapping other holders of the same lock on this directory.
        fileLock().withLock {
            cacheDir().let {
                NativeCrashConverter.convertHistoryCrashes(it.path, this@NativeCrashModule)
            }
        }
    }

    override fun canReportExtraData(): Boolean {
        return CrashConfig.isDebugEnabled()
    }

    override suspend fun reportExistsData(scene: String) {
        reportAllExistsData(scene)
    }

    override fun reportNativeCrashExtraData(
        eventUUID: String,
        file: File?,
        scene: String
    ) {
        reportExtraData(eventUUID, file, scene)
    }

    override fun convertHistoricalExtraData(reportDir: File) {
        NativeCrashConverter.convertExtraData(reportDir)
    }

    override fun reportSync(file: File?, eventUUID: String): Boolean {
        // The count starts at 1 and drops to 0 only from the job's completion callback.
        val latch = CountDownLatch(1)
        val job = reportData(file, ReportedScene.RUNTIME.getValue(), eventUUID)
        LLog.log(TAG, "reportSync, job $job")
        // When reportData returns null, no wait happens and the latch stays at 1, so the method
        // returns false.
        if (job != null) {
            job.invokeOnCompletion { latch.countDown() }
            LLog.log(TAG, "reportSync, wait")
            runCatching {
                LLog.log(TAG, "reportSync, wait")
                // The wait is bounded by CrashConfig's timeout. An interrupt lands in runCatching
                // and is only printed, which leaves the count at 1.
                latch.await(CrashConfig.getTimeoutMillis(), TimeUnit.MILLISECONDS)
            }.onFailure {
                it.printStackTrace()
            }
        }
        // A count of 0 means the completion callback ran before the timeout. It does not say
        // whether delivery succeeded.
        return if (latch.count <= 0) {
            if (LLog.isDebug()) {
                LLog.debug(TAG, "reportSync, onCompletion")
            }
            true
        } else {
            if (LLog.isDebug()) {
                LLog.debug(TAG, "reportSync, timeout")
            }
            false
        }
    }

    override fun isExtractEventUuid(): Boolean {
        return true
    }

    /**
     * This and the three callbacks below catch and log any failure from CrashEventReporter, so
     * bookkeeping errors never propagate to the caller.
     */
    override fun onConvertHistory(filePath: String, eventUUID: String) {
        kotlin.runCatching {
            CrashEventReporter.of(filePath, ReportCrashType.NATIVE_CRASH, eventUUID).onConvertHistory()
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    override fun onPrepareReportFile(filePath: String, eventUUID: String) {
        kotlin.runCatching {
            CrashEventReporter.of(filePath, ReportCrashType.NATIVE_CRASH, eventUUID).onPrepareReportFile()
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    override fun onReportFileResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        kotlin.runCatching {
            CrashEventReporter.of(filePath, ReportCrashType.NATIVE_CRASH, eventUUID)
                .onReportFileResult(status, responseInfo, scene)
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    override fun onReportExtraDataResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        kotlin.runCatching {
            CrashEventReporter.of(filePath, ReportCrashType.NATIVE_CRASH, eventUUID)
                .onReportExtraDataResult(status, responseInfo, scene)
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    override suspend fun onReportSucceed(info: ReportData) {
        // Without a loaded config, the source flag passed to the log task is 0.
        val sourceFlag = ConfigHolder.getConfig()?.getSourceFlag() ?: 0
        val param = mutableMapOf<String, Any>()
        // The log task receives the report's event UUID from getEventId, which ties the log to
        // this crash event.
        param["event_uuid"] = getEventId(info)
        // Look up the log module, falling back to its registered provider
        var service: Any? = try {
            ServiceLocator.getService(AptLogModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        // The registry fallback behaves differently by build. In debug, a missing provider or one
        // that yields the wrong type throws a RuntimeException, which surfaces init-order
        // problems. Otherwise, any provider failure gives null and the log task is silently
        // skipped.
        if (service == null) {
            if (DebugConfig.debug) {
                // If no provider is registered, the safe call yields null and the elvis branch
                // throws.
                service = ServiceRegistry.getProviders()[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
                    ?: throw RuntimeException(
                        "get " + AptLogModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                service = try {
                    ServiceRegistry.getProviders()[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        (service as AptLogModuleApi?)
            ?.handleLogTask(
                LogTaskSource.NATIVE_CRASH,
                sourceFlag,
                param
            )
    }

    override fun testNativeCrash() {
        // Delegates to NativeCrashCommon so that a native crash can be raised on demand.
        NativeCrashCommon.testNativeCrash()
    }
}

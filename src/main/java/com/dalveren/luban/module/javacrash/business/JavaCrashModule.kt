/*
 * Plugs Java crash reporting into a base report module by supplying what it needs: a cache
 * directory, a lock, a task factory, report data factories, reporters, and callbacks that pass
 * upload progress to CrashEventReporter. install samples the app config rate once and stores the
 * result in the companion, where shouldCollect reads it. prepareReport converts historical crash
 * files under the file lock when the sample switch is on. After a real Java crash uploads,
 * onReportSucceed asks the log module to run a log task. reportSync blocks its caller until an
 * asynchronous report job ends or a configured timeout passes.
 */
package com.dalveren.luban.module.javacrash.business

import android.util.Log
import androidx.annotation.MainThread
import app.context4.AppContextHolder
import app.cache2.DirectoryPreparer
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.module.javacrash.data.JavaCrashInfo
import com.dalveren.luban.report.ReportCrashType
import com.dalveren.luban.report.reporter_log.LogReporterParam
import ccms.config.ConfigHolder
import crash.report.CrashEventReporter
import filecache.FileCachePresets
import javacrash.ActivityHelper
import javacrash.CrashProtector
import javacrash.CrashSwitches
import javacrash.JavaCrashConverter
import javacrash.JavaCrashTaskProvider
import kotlinx.coroutines.Job
import app.report.LogUploadRequest
import monitor.ReportData
import teldalor.NonFatalReporter
import app.reporter.PortalReporter
import app.reporter.Reporter
import luban.toggle.ToggleFlags
import portal.BaseReportModule
import app.service.ServiceLocator
import app.service.ServiceRegistry
import task.TaskFactory
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

class JavaCrashModule : BaseReportModule(), JavaCrashModuleApi {

    /**
     * Prepares the directory on disk before returning it, so callers can write into the cache
     * right away.
     */
    override fun fileCacheDir(): CacheFile {
        return FileCacheService2.instance
            .getCache(FILE_DIR, true)
            .also { DirectoryPreparer.prepare(it.toFile()) }
    }

    @MainThread
    override fun install() {
        if (LLog.isLoggable()) {
            LLog.debug(TAG, "JavaCrashModule install")
        }
        // With no app config the rate falls back to 0. Until install runs, shouldCollect returns
        // the companion default of true.
        shouldCollectData = sampling.ConfigTransformer.hitSampleRate(
            ConfigHolder.instance.getAppConfig()?.sampleRate ?: 0
        )
    }

    override fun taskFactory(): TaskFactory {
        // The toggle and config are read on each call, so every factory reflects the state at the
        // time it is created.
        return JavaCrashTaskProvider(
            ToggleFlags.isEnabled(),
            ConfigHolder.instance.getAppConfig()
        )
    }

    /**
     * Returns fileMgr rather than the directory built by fileCacheDir.
     */
    override fun cacheDir(): CacheFile = fileMgr

    override fun canReport(): Boolean {
        return ToggleFlags.isEnabled()
    }

    /**
     * Extra data reporting is gated by the ANR switch, not by the toggle that canReport uses.
     */
    override fun canReportExtraData(): Boolean {
        return CrashSwitches.isAnrEnabled()
    }

    override fun convertHistoricalExtraData(reportDir: File) {
        JavaCrashConverter.convertExtraData(reportDir)
    }

    override fun createExtraInfo(): ReportData {
        return LogReporterParam()
    }

    override fun createInfo(json: String): ReportData {
        return JavaCrashInfo(json)
    }

    override fun extraReporter(
        eventUUID: String,
        file: File,
        appVersion: String,
        buildUuid: String
    ): Reporter {
        // Extra data uploads are tagged with the Java crash event type, together with the event
        // UUID and build identifiers.
        return LogUploadRequest(
            eventUUID,
            file,
            PortalEventType.JAVA_CRASH.eventTypeName,
            appVersion,
            buildUuid
        )
    }

    override fun fileLock(): Lock {
        return fileLock
    }

    override fun finishMiddleActivity() {
        ActivityHelper.instance.finishMiddle()
    }

    override fun isExtractEventUuid(): Boolean {
        return true
    }

    override fun onConvertHistory(filePath: String, eventUUID: String) {
        // Each callback builds a new CrashEventReporter for the file and event. Any failure is
        // only logged, so event reporting errors never leave these callbacks.
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID).reportConvertHistory()
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    override fun onPrepareReportFile(filePath: String, eventUUID: String) {
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID).reportUploadPrepared()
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
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID).reportExtraDataUploadResult(
                status = status,
                responseInfo = responseInfo,
                scene = scene
            )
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
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID).reportCrashInfoUploadResult(
                status = status,
                responseInfo = responseInfo,
                scene = scene
            )
        }.onFailure {
            LLog.e(TAG, it)
        }
    }

    override suspend fun onReportSucceed(info: ReportData) {
        // A JavaCrashInfo whose isJavaCrash is false is skipped without a log. Only other
        // ReportData types reach the log line below.
        if (info is JavaCrashInfo) {
            if (info.isJavaCrash) {
                // A missing config gives a limit of 0, which is passed on to handleLogTask as is.
                val limit = ConfigHolder.instance.getAppConfig()?.reportLimit ?: 0
                val cfgMap = mutableMapOf<String, String>().apply {
                    put("event_uuid", getEventId(info))
                }
                // Falls back to the registered factory when no service is found; debug builds fail fast
                val api = kotlin.runCatching {
                    ServiceLocator.get<AptLogModuleApi>(AptLogModuleApi::class.java)
                }.getOrNull() ?: if (AppContextHolder.isDebug) {
                    ServiceRegistry.instance.factories[AptLogModuleApi::class.java]
                        ?.invoke() as? AptLogModuleApi
                        ?: throw RuntimeException("get ${AptLogModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    runCatching {
                        ServiceRegistry.instance.factories[AptLogModuleApi::class.java]
                            ?.invoke() as? AptLogModuleApi
                    }.getOrNull()
                }
                api?.handleLogTask(
                    LogTaskSource.JAVA_CRASH,
                    limit,
                    cfgMap
                )
            }
        } else {
            LLog.d(TAG, "onReportSucceed, not JavaCrashInfo, skip!")
        }
    }

    override fun prepareReport() {
        Log.i(
            TAG,
            "reportExistsData ENABLE_OPTIMIZE_REPORT ${CrashSwitches.isSampleEnabled()}"
        )
        // The switch value is logged every time, but history is converted only when it is on.
        if (CrashSwitches.isSampleEnabled()) {
            convertHistory()
        }
    }

    override suspend fun reportExistsData(scene: String) {
        reportAllExistsData(scene)
    }

    override fun reporter(): Reporter {
        return PortalReporter
    }

    override fun reportJavaCrashExtraData(eventUUID: String, file: File?, scene: String) {
        reportExtraData(eventUUID, file, scene)
    }

    /**
     * Protected exceptions are reported as nonfatal events through the same lock, cache directory
     * and reportData path as crash files, so they share storage and locking with them.
     */
    override fun reportProtectedException(t: Throwable) {
        NonFatalReporter.collectAndReport(
            t,
            PortalEventType.NONFATAL_ANDROID_PROTECTED,
            fileLock,
            fileMgr,
            ::reportData,
            null,
            null
        )
    }

    override fun reportSync(file: File?, eventUUID: String): Boolean {
        // The latch starts at 1 and reaches 0 only when the job completes.
        val latch = CountDownLatch(1)
        val job: Job? = reportData(file, ReportedScene.RUNTIME.value, eventUUID)
        LLog.info(TAG, "reportSync, job $job")
        // If reportData returns null there is nothing to wait on. The count stays at 1 and the
        // method returns false at once.
        if (job != null) {
            // The handler runs when the job completes normally, fails or is cancelled, so a true
            // result means the job finished, not that the upload succeeded.
            job.invokeOnCompletion {
                latch.countDown()
            }
            try {
                LLog.info(TAG, "reportSync, wait")
                // Example: with a 3000 ms timeout and a job that ends after 200 ms, await returns
                // early with the count at 0, so the method returns true. If the job runs past 3000
                // ms, it returns false while the job may still be running.
                latch.await(CrashSwitches.getTimeoutMs(), TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                // An exception from await, such as an interrupt, is printed and control falls
                // through to the count check, which decides the result.
                e.printStackTrace()
            }
        }
        return if (latch.count > 0) {
            if (LLog.isLoggable()) {
                LLog.debug(TAG, "reportSync, timeout")
            }
            false
        } else {
            if (LLog.isLoggable()) {
                LLog.debug(TAG, "reportSync, onCompletion")
            }
            true
        }
    }

    override fun registCrashProtector() {
        CrashProtector.register()
    }

    private fun convertHistory() {
        // Holding fileLock keeps the conversion from overlapping other work that takes the same
        // lock, such as reportProtectedException.
        fileLock().withLock {
            JavaCrashConverter.convertHistory(cacheDir().path, this)
        }
    }

    companion object {
        /**
         * Set only by install. It reads true before install has run.
         */
        private var shouldCollectData: Boolean = true

        fun shouldCollect(): Boolean = shouldCollectData

        private const val TAG = "JAVA_CRASH_Module"
        private const val FILE_DIR = "java_crash"
    }
}

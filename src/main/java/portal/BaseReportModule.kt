package portal

import app.appinfo.AppInfo
import app.filecache2.CacheFile
import app.handler.LuBanDispatchers
import app.handler.SafeGlobalScope
import app.reporter.Reporter
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import monitor.ReportData
import taskfactory.DynamicTaskProvider
import java.io.File
import java.util.WeakHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A module that keeps reports on disk (one JSON file each, in its cache directory) and sends them
 * through its reporter: at once while the app runs (reportData) or, for what earlier runs left,
 * at the next start (reportAllExistsData). A delivered file is deleted; the module hears of each step.
 */
abstract class BaseReportModule : DynamicTaskProvider {
    protected val fileLock: Lock = ReentrantLock()

    /** The module's report directory. */
    protected val fileMgr: CacheFile by lazy { fileCacheDir() }

    private val eventIds = WeakHashMap<ReportData, String>()

    abstract fun fileCacheDir(): CacheFile

    open fun cacheDir(): CacheFile = fileMgr

    open fun fileLock(): Lock = fileLock

    abstract fun canReport(): Boolean

    open fun canReportExtraData(): Boolean = false

    /** Turns a crash's leftover directory into its extra data file (`<dir>.zip`) when it is ready to go. */
    open fun convertHistoricalExtraData(reportDir: File) {}

    abstract fun createInfo(json: String): ReportData

    open fun createExtraInfo(): ReportData? = null

    abstract fun reporter(): Reporter

    open fun extraReporter(eventUUID: String, file: File, appVersion: String, buildUuid: String): Reporter? = null

    /** Whether report file names carry the event's id (`<time>_<uuid>_M.json`). */
    open fun isExtractEventUuid(): Boolean = false

    open fun prepareReport() {}

    open fun onConvertHistory(filePath: String, eventUUID: String) {}

    open fun onPrepareReportFile(filePath: String, eventUUID: String) {}

    open fun onReportFileResult(filePath: String, status: DeliveryStatus, responseInfo: String, scene: String, eventUUID: String) {}

    open fun onReportExtraDataResult(filePath: String, status: DeliveryStatus, responseInfo: String, scene: String, eventUUID: String) {}

    open suspend fun onReportSucceed(info: ReportData) {}

    /** The event id the report of [info] was sent under. */
    fun getEventId(info: ReportData): String = synchronized(eventIds) { eventIds[info] } ?: NO_ID

    /** Sends what earlier runs left on disk (called by the module registry some seconds after the start). */
    fun reportAllExistsData() {
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) { reportAllExistsData(ReportedScene.DEFAULT.value) }
    }

    suspend fun reportAllExistsData(scene: String) {
        if (!canReport()) return
        prepareReport()
        val dir = cacheDir().toFile()
        val files = fileLock.withLock { dir.listFiles()?.toList().orEmpty() }
        files.filter { it.isFile && it.name.endsWith(".json") }.forEach { reportFile(it, scene, eventUuidOf(it)) }
        if (canReportExtraData()) {
            files.filter { it.isDirectory }.forEach { convertHistoricalExtraData(it) }
            dir.listFiles()?.filter { it.name.endsWith(".zip") }?.forEach { reportExtraFile(eventUuidOf(it), it, scene) }
        }
    }

    /** Sends one report file now, off the caller's thread. */
    fun reportData(file: File?, scene: String, eventUUID: String): Job =
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            if (file != null && canReport()) reportFile(file, scene, eventUUID)
        }

    /** Sends a report's extra data file (its zipped directory). */
    fun reportExtraData(eventUUID: String, file: File?, scene: String) {
        if (file == null) return
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) { reportExtraFile(eventUUID, file, scene) }
    }

    private fun eventUuidOf(file: File): String {
        if (!isExtractEventUuid()) return NO_ID
        val parts = file.name.substringBefore('.').split("_")
        return if (parts.size >= 3 && parts.last() == "M") parts[parts.size - 2] else NO_ID
    }

    private suspend fun reportFile(file: File, scene: String, eventUUID: String) {
        try {
            if (!file.exists()) return
            onPrepareReportFile(file.path, eventUUID)
            val info = createInfo(file.readText())
            synchronized(eventIds) { eventIds[info] = eventUUID }
            val (status, response) = reporter().report(info, BasePortalTask.sampleRate)
            onReportFileResult(file.path, status, response, scene, eventUUID)
            if (status == DeliveryStatus.DELIVERED) {
                fileLock.withLock { file.delete() }
                onReportSucceed(info)
            }
        } catch (t: Throwable) {
            LLog.error(TAG, t, "report ${file.name} failed")
        }
    }

    private suspend fun reportExtraFile(eventUUID: String, file: File, scene: String) {
        try {
            val reporter = extraReporter(eventUUID, file, AppInfo.versionNameSafe, AppInfo.buildUuid) ?: return
            val (status, response) = reporter.report(createExtraInfo(), BasePortalTask.sampleRate)
            onReportExtraDataResult(file.path, status, response, scene, eventUUID)
            if (status == DeliveryStatus.DELIVERED) file.delete()
        } catch (t: Throwable) {
            LLog.error(TAG, t, "report extra ${file.name} failed")
        }
    }

    companion object {
        private const val TAG = "BaseReportModule"
        private const val NO_ID = "NoId"
    }
}

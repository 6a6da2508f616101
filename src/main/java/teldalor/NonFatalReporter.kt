/*
 * Reports a non-fatal throwable on the IO dispatcher. It builds a PortalInfo, serialises it to
 * JSON, writes it to a new json file from fileMgr and passes that file to reportData with the
 * default scene and the id "NoId". Empty JSON stops the report, and any failure is only logged.
 */
package teldalor

import android.text.TextUtils
import app.cache2.createFile
import app.cache2.writeBuffered
import app.filecache2.CacheFile
import app.handler.LuBanDispatchers
import app.handler.SafeGlobalScope
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.ReportedScene
import java.io.File
import java.util.concurrent.locks.Lock
import app.json2.JsonHelper2 as JsonCodec
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal object NonFatalReporter {
    fun collectAndReport(
        t: Throwable,
        eventType: PortalEventType,
        fileLock: Lock?,
        fileMgr: CacheFile?,
        reportData: (File?, String, String) -> Job,
        extra: Map<String, String>?,
        criticalNonFatalIssueId: String?,
        isAttributeSampled: Boolean = true
    ) {
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            try {
                val portalInfo = CrashInfoProvider.buildPortalInfo(
                    t,
                    eventType,
                    extra,
                    criticalNonFatalIssueId,
                    isAttributeSampled
                )
                val json = JsonCodec.toJson(portalInfo)
                LLog.logContent("PortalReportUtils", json, "collect non fatal error")
                if (TextUtils.isEmpty(json)) {
                    return@launch
                }
                // The lock covers creating the file, writing it and calling reportData, and is
                // released once reportData returns, without waiting on its Job.
                try {
                    fileLock?.lock()
                    // With no fileMgr the file is null, and reportData is still called with null.
                    val dir = fileMgr?.createFile(ext = "json")
                    dir?.writeBuffered { it.append(json) }
                    val scene = ReportedScene.DEFAULT.value
                    val id = "NoId"
                    reportData(dir, scene, id)
                } finally {
                    fileLock?.unlock()
                }
            } catch (e: Throwable) {
                LLog.error("PortalReportUtils", e, "report error ")
            }
        }
    }
}

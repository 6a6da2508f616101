/*
 * Implements AptLogModuleApi with empty bodies, so every call, including fetching, handling and
 * uploading log tasks, returns without effect and never invokes the given handler or callback.
 */
package app.logupload2

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import java.io.File

/**
 * The suppressions silence warnings for the parameters that no body reads.
 */
@Suppress("unused", "UNUSED_PARAMETER")
class AptLogModuleImpl : AptLogModuleApi {
    override fun fetchLogTaskWithMap(
        pushMap: Map<String, String>?,
        handler: FetchLogTaskHandler
    ) {
    }

    override fun handleLogTask(
        source: LogTaskSource,
        sampleRate: Int,
        extraMap: MutableMap<String, String>?
    ) {
    }

    override fun logReportInit() {

    }

    override fun reportLogTrackerInfoWithTrackType(trackType: String, stage: String, traceId: String, stageInfo: String, errorInfo: String, resultCode: Int) {
    }

    override fun uploadLogsWithFilePath(
        files: List<File>, task: LogTask, callback: LogUploadCallback
    ) {
    }

}

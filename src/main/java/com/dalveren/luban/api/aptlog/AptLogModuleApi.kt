/*
 * Contract for a log module that fetches log tasks, handles tasks with a sample rate, uploads
 * files for a task, reports tracker stages with a result code, and initializes reporting.
 */
package com.dalveren.luban.api.aptlog

import app.logupload2.FetchLogTaskHandler
import app.logupload2.LogTask
import app.logupload2.LogUploadCallback
import java.io.File

interface AptLogModuleApi {
    /**
     * Results come through the handler, as the method returns nothing.
     */
    fun fetchLogTaskWithMap(pushMap: Map<String, String>?, handler: FetchLogTaskHandler)
    fun reportLogTrackerInfoWithTrackType(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int
    )
    fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: MutableMap<String, String>?)
    fun uploadLogsWithFilePath(files: List<File>, task: LogTask, callback: LogUploadCallback)
    fun logReportInit()
}

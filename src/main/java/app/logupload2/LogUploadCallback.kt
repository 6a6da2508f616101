package app.logupload2

/** Told how an upload of log files for a task ended. */
interface LogUploadCallback {
    fun onUploadSuccess(task: LogTask)

    fun onUploadFailed(task: LogTask, code: Int, message: String?)
}

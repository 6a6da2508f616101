package app.logupload2

/** Told of the log task fetched for a push: the task, or why none was had. */
interface FetchLogTaskHandler {
    fun onTaskFetched(task: LogTask)

    fun onFetchFailed(code: Int, message: String?)
}

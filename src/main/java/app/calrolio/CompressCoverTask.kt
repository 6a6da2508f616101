package app.calrolio

open class CompressCoverTask(val jobId: String, val callback: CompressCallback?) {

    /** Starts the task: compresses the job's media and makes its cover. */
    fun execute() {
        compressMedia()
    }

    open fun compressMedia() {
    }

    /**
     * Both notifications do nothing when callback is null.
     */
    open fun notifyResult(result: Boolean) {
        callback?.onResultChanged(result)
    }

    open fun notifyFailed() {
        callback?.onFinished(false)
    }
}

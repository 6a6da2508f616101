package app.calrolio

open class CompressCoverTask(val jobId: String, val callback: CompressCallback?) {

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

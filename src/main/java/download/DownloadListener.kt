package download

/**
 * A download's events, as the download service reports them: started, connected, progress, a block
 * done, completed/finished, an error, cancelled.
 */
interface DownloadListener {
    fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int)

    fun onProgress(task: DownloadTask, curCount: Int, current: Long, total: Long, speed: String)

    fun onBlockComplete(task: DownloadTask, blockIndex: Int, speed: Long)

    fun onCompleted(task: DownloadTask, completedBlockCount: Int, averageSpeed: String)

    fun onFinished(task: DownloadTask, averageSpeed: String)

    fun onConnected(task: DownloadTask, blockCount: Int, totalLength: Long, current: Long)

    fun onError(task: DownloadTask, curCount: Int, errMsg: String, averageSpeed: String)

    fun onCancelled(task: DownloadTask, completedBlockCount: Int)
}

package download

import download.DownloadTask as DownloadTask2

/**
 * Every callback does nothing by default, so a subclass overrides only the download events it
 * needs instead of implementing the whole listener.
 */
open class DownloadListenerAdapter : DownloadListener {

    override fun onStarted(task: DownloadTask2, blockCount: Int, totalLength: Int) = Unit

    override fun onProgress(
        task: DownloadTask2, curCount: Int, current: Long, total: Long,
        speed: String
    ) = Unit

    override fun onBlockComplete(task: DownloadTask2, blockIndex: Int, speed: Long) = Unit

    override fun onCompleted(task: DownloadTask2, completedBlockCount: Int, averageSpeed: String) = Unit

    override fun onFinished(task: DownloadTask2, averageSpeed: String) = Unit

    override fun onConnected(task: DownloadTask2, blockCount: Int, totalLength: Long, current: Long) = Unit

    override fun onError(task: DownloadTask2, curCount: Int, errMsg: String, averageSpeed: String) = Unit

    override fun onCancelled(task: DownloadTask2, completedBlockCount: Int) = Unit

}

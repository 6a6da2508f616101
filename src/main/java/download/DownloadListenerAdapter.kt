/*
 * Implements DownloadListener with callbacks that do nothing, so a subclass overrides only the
 * download events it cares about.
 */
package download

import download.DownloadTask

open class DownloadListenerAdapter : DownloadListener {

    override fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int) = Unit

    /**
     * Here speed arrives as a formatted String, while onBlockComplete receives a Long speed.
     */
    override fun onProgress(
        task: DownloadTask, curCount: Int, current: Long, total: Long,
        speed: String
    ) = Unit

    override fun onBlockComplete(task: DownloadTask, blockIndex: Int, speed: Long) = Unit

    override fun onCompleted(task: DownloadTask, completedBlockCount: Int, averageSpeed: String) = Unit

    override fun onFinished(task: DownloadTask, averageSpeed: String) = Unit

    /**
     * totalLength is a Long here but an Int in onStarted.
     */
    override fun onConnected(task: DownloadTask, blockCount: Int, totalLength: Long, current: Long) = Unit

    override fun onError(task: DownloadTask, curCount: Int, errMsg: String, averageSpeed: String) = Unit

    override fun onCancelled(task: DownloadTask, completedBlockCount: Int) = Unit

}

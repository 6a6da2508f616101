package download

import com.dalveren.android.download.service.data.DownloadStatus

/**
 * One download the download service built from a DownloadRequest: where it stands, started with a
 * listener, or cancelled.
 */
interface DownloadTask {
    val status: DownloadStatus

    fun start(listener: DownloadListener?)

    fun cancel()
}

package download

import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.android.download.service.wm.WorkSpec

/**
 * One download the download service built from a DownloadRequest: where it stands, started with a
 * listener, paused or cancelled, or run as WorkManager work.
 */
interface DownloadTask {
    val status: DownloadStatus

    fun start(listener: DownloadListener?)

    fun cancel()

    /** Stops the transfer and keeps what arrived, so a later start resumes it. */
    fun pause()

    /** Runs the next start as WorkManager work under [workSpec]; null runs it at once, here. */
    fun applyWorkSpec(workSpec: WorkSpec?)

    /** The transfer's url, file and byte counts, or null before it has connected. */
    fun downloadInfo(): DownloadInfo?
}

package com.dalveren.android.download.service.data

/**
 * Where a download task stands: not known to the downloader, waiting, running, done, or unknown.
 */
enum class DownloadStatus {
    IDLE,
    PENDING,
    RUNNING,
    COMPLETED,
    UNKNOWN
}

package download

import java.io.File

/**
 * What a download knows of its transfer once it has connected (written from its callers
 * DownloadWorker and DownloadSingleTaskActivity): the url, the target file, its block count and
 * the bytes that arrived of the total.
 */
class DownloadInfo(
    val url: String,
    val target: File?,
    val block: Int,
    val totalLength: Long,
    val totalOffset: Long,
) {
    fun file(): File? = target

    fun downloadedBytes(): Long = totalOffset

    fun totalBytes(): Long = totalLength
}

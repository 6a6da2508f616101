/*
 * Shares one downloaded image or video to an Instagram story. canShare accepts data holding either
 * media, and doShare prefers the image when both are set. The chosen file is downloaded off the
 * main thread and turned into a content URI through the configured file provider authority. That
 * URI, a wildcard MIME type and the optional link go into the ADD_TO_STORY intent. A failed
 * download returns an error result and launches nothing.
 */
package instagram

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.share2.PackageShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.instagram.InstagramStoryAppShareData
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class InstagramStoryShare(private val downloadConfig: FileDownloadConfig) : PackageShareHandler<InstagramStoryAppShareData>("com.instagram.android") {

    override fun getDataType(): Class<InstagramStoryAppShareData> = InstagramStoryAppShareData::class.java

    override fun canShare(data: InstagramStoryAppShareData): Boolean {
        return data.image != null || data.video != null
    }

    fun startInstagramIntent(activity: Activity, fileUri: Uri, type: String, link: String?) {
        val intent = Intent("com.instagram.share.ADD_TO_STORY")
        intent.type = type
        intent.setDataAndType(fileUri, type)
        // Plain assignment replaces any earlier flags; the read grant lets Instagram open the
        // content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra("content_url", link)
        activity.startActivity(intent)
    }

    override suspend fun doShare(
        activity: Activity,
        data: InstagramStoryAppShareData
    ): ShareResult {
        val imageData = data.image
        val videoData = data.video

        val result: DownloadFileResult
        val type: String

        // Image takes precedence over video when both are present
        if (imageData != null) {
            type = "image/*"
            result = withContext(Dispatchers.IO) {
                // If the calling coroutine is cancelled, the thread running the blocking download
                // is interrupted.
                runInterruptible {
                    SharingHelper.downloadShareImageFile(
                        activity,
                        imageData,
                        downloadConfig
                    )
                }
            }
        } else if (videoData != null) {
            type = "video/*"
            result = withContext(Dispatchers.IO) {
                runInterruptible { SharingHelper.downloadFile(videoData.videoUrl, downloadConfig) }
            }
        } else {
            // Reached only when both fields are null, the same case canShare rejects.
            return ShareResult.createInvalidDataResult("Both image (value = ${data.image}) and video (value = ${data.video}) are invalid.")
        }
        return when (result) {
            is DownloadFileResult.Success -> {
                startInstagramIntent(
                    activity,
                    SharingHelper.getFileUri(activity, downloadConfig.fileProviderAuthority, result.filePath),
                    type,
                    data.linkUrl
                )
                ShareResult.createSuccessResult()
            }
            is DownloadFileResult.Failed -> ShareResult.createUnknownErrorResult(result.errorMessage)
        }
    }
}

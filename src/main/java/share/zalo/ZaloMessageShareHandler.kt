/*
 * Shares text, a link, an image or a video to Zalo as a message. canShare accepts data when at
 * least one field is usable. doShare then picks a single field by fixed priority. Images and
 * videos are downloaded on Dispatchers.IO, and each file path becomes a Uri through the configured
 * provider authority before it goes to SharingHelper. A failed download returns an unavailable
 * result and does not fall through to the next field.
 */
package share.zalo

import android.app.Activity
import android.net.Uri
import app.share2.PackageShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareResult
import com.dalveren.sharing.zalo.ZaloMessageAppShareData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class ZaloMessageShareHandler(
    private val fileDownloadConfig: FileDownloadConfig,
) : PackageShareHandler<ZaloMessageAppShareData>("com.zing.zalo") {

    override fun getDataType(): Class<ZaloMessageAppShareData> {
        return ZaloMessageAppShareData::class.java
    }

    override fun canShare(data: ZaloMessageAppShareData): Boolean {
        // 只需要 text, image, link, video 参数中的其中一个，而且合法
        val isTextValid = !data.text.isNullOrEmpty()
        // A null image makes the safe call yield null, which isNullOrEmpty counts as empty, so a
        // missing image gives false.
        val isImageUrlValid = !data.image?.imageUrl.isNullOrEmpty()
        val isImageBase64Valid = !data.image?.imageBase64.isNullOrEmpty()
        val isUrlValid = !data.url.isNullOrEmpty()
        // Unlike the other checks, this one does not look at the video's url: any non-null video
        // object counts as usable here.
        val isVideoValid = data.video != null
        // These checks match the branch conditions in doShare, so data that passes here never
        // reaches doShare's else branch.
        return isTextValid || isImageUrlValid || isImageBase64Valid || isUrlValid || isVideoValid
    }

    override suspend fun doShare(activity: Activity, data: ZaloMessageAppShareData): ShareResult {
        // Branch order sets priority: image, url, text, then video. Only the first valid field is
        // shared (an image counts only with a url or base64), so text is dropped whenever url is non-empty.
        return when {
            // img
            data.image != null && (!data.image.imageUrl.isNullOrEmpty() || !data.image.imageBase64.isNullOrEmpty()) -> {
                // text 支持混合 url
                when (val result = withContext(Dispatchers.IO) {
                    // runInterruptible lets cancelling the coroutine interrupt the blocking
                    // download, and withContext keeps it off the caller's thread.
                    runInterruptible {
                        SharingHelper.downloadShareImageFile(activity, data.image, fileDownloadConfig)
                    }
                }) {
                    is DownloadFileResult.Success -> {
                        // data.url, which may be null, goes along as the image's text; data.text
                        // is ignored when an image is shared.
                        shareImage(activity, SharingHelper.getFileUri(activity, fileDownloadConfig.fileProviderAuthority, result.filePath), data.url)
                    }
                    is DownloadFileResult.Failed -> ShareResult.createUnavailableResult(result.errorMessage)
                }
            }
            // link
            !data.url.isNullOrEmpty() -> {
                // Link-only and text-only data take the same shareText path, so Zalo receives the
                // url as plain text.
                shareText(activity, data.url)
            }
            // text
            !data.text.isNullOrEmpty() -> {
                shareText(activity, data.text)
            }
            // video
            data.video != null -> {
                // Reached only when image, url and text are all unusable, e.g. a video with text
                // set to "" and url null.
                when (val result = withContext(Dispatchers.IO) {
                    runInterruptible {
                        SharingHelper.downloadFile(data.video.videoUrl, fileDownloadConfig)
                    }
                }) {
                    is DownloadFileResult.Success -> {
                        shareVideo(activity, SharingHelper.getFileUri(activity, fileDownloadConfig.fileProviderAuthority, result.filePath))
                    }
                    is DownloadFileResult.Failed -> ShareResult.createUnavailableResult(result.errorMessage)
                }
            }
            else -> ShareResult.createInvalidDataResult("All image (value = ${data.image}), text (value = ${data.text}) and url (value = ${data.url}) and video (value = ${data.video}) are invalid.")
        }
    }

    /**
     * text is null here whenever the data had no url.
     */
    private fun shareImage(activity: Activity, imageUri: Uri, text: String?): ShareResult {
        return SharingHelper.shareImageWithFeed(
            activity,
            sharePackage = getPackageName(),
            text = text,
            imageUri = imageUri,
            shareFeed = false
        )
    }

    private fun shareText(activity: Activity, text: String): ShareResult {
        // 纯文本、纯链接
        return SharingHelper.shareTextWithFeed(
            activity,
            sharePackage = getPackageName(),
            text = text,
            shareFeed = false
        )
    }

    /**
     * SharingHelper.shareVideo takes no text or feed flag, so a video share never carries the text
     * or url.
     */
    private fun shareVideo(activity: Activity, videoUri: Uri): ShareResult {
        return SharingHelper.shareVideo(
            activity,
            sharePackage = getPackageName(),
            videoUri = videoUri,
        )
    }
}

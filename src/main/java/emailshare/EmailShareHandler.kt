/*
 * Shares an email's subject, body and optional image by launching an ACTION_SEND intent. canShare
 * accepts the data if it has either an image source or some text. doShare first downloads any
 * image on the IO dispatcher and turns the file into a provider uri. It then starts the email
 * intent, and reports an error without launching anything if the download fails.
 */
package emailshare

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.share2.ShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.email.EmailShareData
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * Handler to help share data to Email.
 */
class EmailShareHandler(
    val fileDownloadConfig: FileDownloadConfig
) : ShareHandler<EmailShareData>() {

    override fun getDataType(): Class<EmailShareData> = EmailShareData::class.java

    /**
     * Requires at least one of: an image url or base64 string, a non-empty title, or non-empty
     * content. For example, an image object with both fields empty and no text returns false.
     */
    override fun canShare(data: EmailShareData): Boolean {
        val image = data.image
        if (image != null) {
            if (!image.imageUrl.isNullOrEmpty() || !image.imageBase64.isNullOrEmpty()) {
                return true
            }
        }
        if (!data.title.isNullOrEmpty() || !data.content.isNullOrEmpty()) {
            return true
        }
        return false
    }

    override suspend fun doShare(activity: Activity, data: EmailShareData): ShareResult {
        // Stays null when there is no usable image, and EXTRA_STREAM is then set to null.
        var imageFileUri: Uri? = null
        val image = data.image
        // Repeats canShare's image test, so a download happens only when a url or base64 source
        // exists.
        if (image != null && (!image.imageUrl.isNullOrEmpty() || !image.imageBase64.isNullOrEmpty())) {
            val result = withContext(Dispatchers.IO) {
                // The download blocks, so runInterruptible lets coroutine cancellation interrupt
                // the worker thread.
                runInterruptible {
                    SharingHelper.downloadShareImageFile(activity, image, fileDownloadConfig)
                }
            }
            when (result) {
                is DownloadFileResult.Success -> {
                    val fileProviderAuthority = fileDownloadConfig.fileProviderAuthority
                    val imageFilePath = result.filePath
                    imageFileUri = SharingHelper.getFileUri(activity, fileProviderAuthority, imageFilePath)
                }
                is DownloadFileResult.Failed -> {
                    // If can not download image successfully, early return.
                    return ShareResult.createUnknownErrorResult(result.errorMessage)
                }
            }
        }
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 MIME type narrows the chooser to apps that handle email messages.
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, data.title)
        emailIntent.putExtra(Intent.EXTRA_TEXT, data.content)
        emailIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri)
        activity.startActivity(emailIntent)
        // Success means only that the intent was started, not that an email was sent.
        return ShareResult.createSuccessResult()
    }
}

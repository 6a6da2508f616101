/*
 * Shares a single photo through the SDK share dialog for a fixed package. canShare requires image
 * data with either a URL or a base64 string. doShare downloads the bitmap off the main thread,
 * then builds photo content and shows the dialog only when photo content can be shown, returning
 * unavailable otherwise. Download failures and dialog exceptions both become unknown-error results
 * carrying their message.
 */
package sharing.facebook

import android.app.Activity
import app.share2.PackageShareHandler
import app.share2.SharingHelper
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.dalveren.sharing.fb.FacebookPhotoData
import com.dalveren.sharing.model.DownloadBitmapResult
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class PhotoShareHandler : PackageShareHandler<FacebookPhotoData>("com.facebook.katana") {

    override fun getDataType(): Class<FacebookPhotoData> = FacebookPhotoData::class.java

    override fun canShare(data: FacebookPhotoData): Boolean {
        val photoData = data.image
        return photoData != null && (!photoData.imageUrl.isNullOrEmpty() || !photoData.imageBase64.isNullOrEmpty())
    }

    override suspend fun doShare(activity: Activity, data: FacebookPhotoData): ShareResult {
        // The download blocks, so it runs on the IO dispatcher inside runInterruptible, letting
        // cancellation of the coroutine interrupt the thread.
        val result: DownloadBitmapResult = withContext(Dispatchers.IO) {
            runInterruptible {
                // A null image skips the download and yields a failure with a fixed message.
                data.image?.let { SharingHelper.downloadBitmap(activity, it) }
                    ?: DownloadBitmapResult.Failed("Image is null.")
            }
        }

        return when (result) {
            is DownloadBitmapResult.Success -> {
                val sharePhoto = SharePhoto.Builder().setBitmap(result.bitmap).build()
                val photoContent = SharePhotoContent.Builder().addPhoto(sharePhoto).build()

                val shareDialog = ShareDialog(activity)
                // Exceptions from showing the dialog become an unknown-error result instead of
                // propagating to the caller.
                try {
                    if (ShareDialog.canShow(SharePhotoContent::class.java)) {
                        shareDialog.show(photoContent)
                        ShareResult.createSuccessResult()
                    } else {
                        ShareResult.createUnavailableResult()
                    }
                } catch (e: Exception) {
                    ShareResult.createUnknownErrorResult(e.message)
                }
            }

            is DownloadBitmapResult.Failed -> {
                ShareResult.createUnknownErrorResult(result.errorMessage)
            }
        }
    }
}

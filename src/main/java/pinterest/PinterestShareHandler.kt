package pinterest

import android.app.Activity
import app.share2.PackageShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareResult
import com.dalveren.sharing.pintrest.PinterestAppShareData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/** Shares an image (with its text) to the Pinterest app: the image is downloaded first and handed over through the file provider. */
class PinterestShareHandler(private val fileDownloadConfig: FileDownloadConfig) :
    PackageShareHandler<PinterestAppShareData>("com.pinterest") {

    override fun getDataType(): Class<PinterestAppShareData> = PinterestAppShareData::class.java

    override fun canShare(data: PinterestAppShareData): Boolean = data.image != null

    override suspend fun doShare(activity: Activity, data: PinterestAppShareData): ShareResult {
        val image = data.image ?: return ShareResult.createInvalidDataResult()
        val result = withContext(Dispatchers.IO) {
            runInterruptible { SharingHelper.downloadShareImageFile(activity, image, fileDownloadConfig) }
        }
        return when (result) {
            is DownloadFileResult.Success -> SharingHelper.shareImage(
                activity,
                getPackageName(),
                data.text,
                SharingHelper.getFileUri(activity, fileDownloadConfig.fileProviderAuthority, result.filePath),
            )
            is DownloadFileResult.Failed -> ShareResult.createUnavailableResult(result.errorMessage)
        }
    }
}

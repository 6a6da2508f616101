/*
 * Shares CommonAppShareData to a target package. canShare accepts data with text, an image, a
 * video or a file, and doShare shares exactly one kind of content, chosen by priority. Media and
 * files are downloaded on the IO dispatcher and their path is turned into a URI using the
 * configured provider authority. That URI is then passed to a SharingHelper call that builds the
 * ShareResult.
 */
package app.sharing2

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.share2.PackageShareHandler
import app.share2.SharingHelper
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.common.CommonAppShareData
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * Share handler for [CommonAppShareData]. Errors returned from downloadFile are passed on
 * as the share result, so the error message can be shown.
 */
open class ShareDataHandler(packageName: String, private val fileDownloadConfig: FileDownloadConfig) :
    PackageShareHandler<CommonAppShareData>(packageName) {
    override fun getDataType(): Class<CommonAppShareData> = CommonAppShareData::class.java

    override fun canShare(data: CommonAppShareData): Boolean {
        // Empty text does not count, but any non-null image, video or file does, even when no text
        // is present.
        return !data.text.isNullOrEmpty() || data.image != null || data.video != null || data.file != null
    }

    override suspend fun doShare(activity: Activity, data: CommonAppShareData): ShareResult {
        // The priority is image, then video, then text, then file. Data with non-empty text and a
        // file shares only the text, because the file branch is reached only when the text is null
        // or empty.
        return when {
            data.image != null -> {
                downloadAndShare(
                    activity,
                    {
                        SharingHelper.downloadShareImageFile(
                            activity,
                            data.image,
                            fileDownloadConfig
                        )
                    },
                    { fileUri -> SharingHelper.shareImage(activity, getPackageName(), data.text, fileUri) }
                )
            }
            data.video != null -> {
                downloadAndShare(
                    activity,
                    { SharingHelper.downloadFile(data.video.videoUrl, fileDownloadConfig) },
                    { fileUri -> SharingHelper.shareVideoWithText(activity, getPackageName(), data.text, fileUri) }
                )
            }
            !data.text.isNullOrEmpty() -> SharingHelper.shareText(activity, getPackageName(), data.text)
            data.file != null -> {
                downloadAndShare(
                    activity,
                    { SharingHelper.downloadFile(data.file.fileUrl, fileDownloadConfig) },
                    { fileUri -> SharingHelper.shareFile(activity, getPackageName(), fileUri, data.file.mimeType) }
                )
            }
            else -> ShareResult.createInvalidDataResult("All image (value = ${data.image}), video (value = ${data.video}) and text (value = ${data.text}) are file (value = ${data.file}) are invalid.")
        }
    }

    /**
     * Downloads first, then resolves the URI and calls the intent builder. The builder is never
     * invoked when the download returns Failed.
     */
    suspend fun downloadAndShare(
        context: Context,
        downloadShareFile: () -> DownloadFileResult,
        createSharingIntent: (Uri) -> ShareResult
    ): ShareResult {
        val result = withContext(Dispatchers.IO) {
            // runInterruptible lets coroutine cancellation interrupt the blocking download thread
            // rather than waiting for the download to finish.
            runInterruptible { downloadShareFile() }
        }

        return when (result) {
            is DownloadFileResult.Success -> {
                // The downloaded path is resolved against fileDownloadConfig's provider authority,
                // not used as a raw path.
                val fileUri = SharingHelper.getFileUri(
                    context,
                    fileDownloadConfig.fileProviderAuthority,
                    result.filePath
                )
                // This runs on the caller's dispatcher again, because withContext has already
                // returned.
                createSharingIntent.invoke(fileUri)
            }
            is DownloadFileResult.Failed -> {
                ShareResult.createUnavailableResult(result.errorMessage)
            }
        }
    }
}

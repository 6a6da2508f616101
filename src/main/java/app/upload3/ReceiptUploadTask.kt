package app.upload3

import app.log.LoggerFacade
import android.net.Uri
import imageupload.ImageUploader
import upload4.UploadResult
import report.EventReporter
import upload.result.ImagePublishResult
import uploadtask.UploadTask
import java.io.File
import kotlin.math.min

class ReceiptUploadTask(private val path: String, private val uploader: ImageUploader): UploadTask() {

    override fun execute() {
        LoggerFacade.info("MMSUploadReceiptTask") {"[upload] begin $path"}
        val uri = Uri.parse(path)
        // For a file-scheme URI only its path part is used, or empty if it has none. Any other
        // string is treated as a plain file path.
        val filePath = if (isUriFileScheme(uri)) uri.path.orEmpty() else path
        val file = File(filePath)
        // A missing file is not rejected here. Only an existing zero-length file fails early,
        // before any upload starts.
        if (file.exists() && file.length() <= 0) {
            failureCallback?.invoke(null)
            LoggerFacade.error("MMSUploadReceiptTask") { "onPublishFailure() >>> file is empty" }
            return
        }
        uploader.uploadImages(4502, arrayOf(filePath), null, object: ImageUploader.UploadListener {

            override fun onSuccess(result: ImagePublishResult?) {
                // Only the first result model's id counts. A null list, an empty list or a null id
                // all take the failure branch.
                val imageId = result?.resultModels?.firstOrNull()?.imageId
                if (imageId != null) {
                    successCallback?.invoke(UploadResult(path = path, successfulToken = imageId))
                    EventReporter.instance.sendReport(81400000)
                    LoggerFacade.debug("MMSUploadReceiptTask") { "onImagePublishResult() >>> imageID: $imageId" }
                } else {
                    EventReporter.instance.sendReport(81400001, msg = "empty_image_id")
                    failureCallback?.invoke(null)
                }
            }

            override fun onBatchProgress(fileIndex: Int, fileCount: Int, current: Long, total: Long) {
                // A zero total would divide by zero, so progress is reported as complete.
                if (total == 0L) {
                    LoggerFacade.error("MMSUploadReceiptTask") { "onPublicProgress() >>> totalBytes is 0" }
                    progress?.postValue(100)
                } else {
                    // Example: current 50, total 200 gives 25. If current exceeds total, the value
                    // is capped at 100.
                    val progressValue = min((current * 100 / total).toInt(), 100)
                    progress?.postValue(progressValue)
                }
            }

            override fun onError(retCode: Int) {
                super.onError(retCode)
                failureCallback?.invoke(null)
                LoggerFacade.error("MMSUploadReceiptTask") { "onPublishFailure() >>> retCode: $retCode" }
                EventReporter.instance.sendReport(81400001, msg = retCode.toString())
            }

        })
    }

    private fun isUriFileScheme(uri: Uri): Boolean {
        return uri.scheme == "file"
    }

}

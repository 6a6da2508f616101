/*
 * Wraps the callback-based ImageUploader.uploadImages in suspend extension functions that return a
 * Result, one for several paths and one for a single path. Each call suspends until the listener's
 * success or error callback resumes it, then logs the outcome and reports "0" for success or "1"
 * for failure, with the bizID, to AppErrorReporter. A success without usable image IDs becomes
 * UploadNoResultException, and an error code becomes UploadFailedException. Because the extensions
 * are declared inside this object, callers need MmsUploader in scope, for example through
 * with(MmsUploader).
 */
package app.mms

import app.errormonitor.AppErrorReporter
import app.log.LoggerFacade
import imageupload.ImageUploader
import imageupload.ImageUploader.UploadListener
import upload.result.ImagePublishResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 图片上传。
 */
object MmsUploader {

    /**
     * Resolves with the image IDs of all uploaded files in the order of resultModels, and passes
     * onProgress a percentage from 0 to 100 during the upload.
     */
    suspend fun ImageUploader.uploadFiles(bizID: Int, path: Array<String>, onProgress: ((Int) -> Unit)? = null): Result<List<String>> {
        return suspendCoroutine { continuation ->
            LoggerFacade.debug("MMSUploader") {
                "suspendUpload() >>> bizID: $bizID, path: $path"
            }
            uploadImages(bizID,
                         path,
                         null,
                         object : UploadListener {
                             /** 上传完成 */
                             override fun onSuccess(result: ImagePublishResult?) {
                                 // An empty resultModels list gives an empty list, which still
                                 // counts as success; only a null result or null resultModels
                                 // leads to the failure branch.
                                 val imageIDs = result?.resultModels?.map { it.imageId }
                                 if (imageIDs != null) {
                                     AppErrorReporter.instance.reportFileUpload("0", bizID.toString())
                                     continuation.resume(Result.success(imageIDs))
                                     LoggerFacade.debug("MMSUploader") {
                                         "suspendUpload() >>> upload success. file: $path, imageIDs: $imageIDs"
                                     }
                                     // Returning here stops the failure code below from resuming
                                     // the continuation a second time, which suspendCoroutine
                                     // rejects with an IllegalStateException.
                                     return
                                 }
                                 LoggerFacade.error("MMSUploader") {
                                     "suspendUpload() >>> upload failed. file: $path, image id is null"
                                 }
                                 AppErrorReporter.instance.reportFileUpload("1", bizID.toString())
                                 // The failure is returned inside the Result rather than thrown,
                                 // so callers must check it with isSuccess or getOrElse.
                                 continuation.resume(Result.failure(UploadNoResultException()))
                             }

                             /** 上传失败 */
                             override fun onError(retCode: Int) {
                                 super.onError(retCode)
                                 LoggerFacade.error("MMSUploader") {
                                     "suspendUpload() >>> upload failed. file: $path, retCode: $retCode"
                                 }
                                 AppErrorReporter.instance.reportFileUpload("1", bizID.toString())
                                 continuation.resume(Result.failure(UploadFailedException(retCode)))
                             }

                             override fun onBatchProgress(batchNo: Int, totalBatchNo: Int, current: Long, total: Long) {
                                 // The multiplication is done in Long before converting to Int, so
                                 // large byte counts don't overflow; for example, current 512 and
                                 // total 2048 give 51200 / 2048 = 25.
                                 val p = (current * 100 / total).toInt().coerceAtMost(100)
                                 onProgress?.invoke(p)
                             }
                         })
        }
    }

    /**
     * Single-file form that sends a one-element array and resolves with the first returned image
     * ID.
     */
    suspend fun ImageUploader.uploadFile(bizID: Int, path: String, onProgress: ((Int) -> Unit)? = null): Result<String> {
        return suspendCoroutine { continuation ->
            LoggerFacade.debug("MMSUploader") {
                "suspendUpload() >>> bizID: $bizID, path: $path"
            }
            uploadImages(bizID,
                         arrayOf(path),
                         null,
                         object : UploadListener {
                             /** 上传完成 */
                             override fun onSuccess(result: ImagePublishResult?) {
                                 // Any further IDs are ignored; an empty list or a null first
                                 // imageId is reported as failure.
                                 val imageID = result?.resultModels?.firstOrNull()?.imageId
                                 if (imageID != null) {
                                     AppErrorReporter.instance.reportFileUpload("0", bizID.toString())
                                     continuation.resume(Result.success(imageID))
                                     LoggerFacade.debug("MMSUploader") {
                                         "suspendUpload() >>> upload success. file: $path, imageID: $imageID"
                                     }
                                 } else {
                                     LoggerFacade.error("MMSUploader") {
                                         "suspendUpload() >>> upload failed. file: $path, image id is null"
                                     }
                                     AppErrorReporter.instance.reportFileUpload("1", bizID.toString())
                                     continuation.resume(Result.failure(UploadNoResultException()))
                                 }
                             }

                             /** 上传失败 */
                             override fun onError(retCode: Int) {
                                 super.onError(retCode)
                                 LoggerFacade.error("MMSUploader") {
                                     "suspendUpload() >>> upload failed. file: $path, retCode: $retCode"
                                 }
                                 AppErrorReporter.instance.reportFileUpload("1", bizID.toString())
                                 // retCode from the uploader is kept on the exception so callers
                                 // can inspect it.
                                 continuation.resume(Result.failure(UploadFailedException(retCode)))
                             }

                             override fun onBatchProgress(batchNo: Int, totalBatchNo: Int, current: Long, total: Long) {
                                 val p = (current * 100 / total).toInt().coerceAtMost(100)
                                 onProgress?.invoke(p)
                             }

                         })
        }
    }

    /**
     * Carries the uploader's error code; UploadNoResultException below marks a success callback
     * that returned no image ID.
     */
    class UploadFailedException(val retCode: Int) : Exception()
    class UploadNoResultException : Exception()
}

/*
 * Offers suspend helpers that upload a local file through MmsUploader under a biz code and return
 * the resulting string, or null after logging the failure. It also builds ImageUploader tasks for
 * a biz code and a receipt path uploader bound to code 4502. It creates resize and crop suffixes
 * for image URLs and resolves URLs through MMSImgScheduler, reporting failures to EventReporter.
 * MmsInitTask reads bizCodes to save an upload record for each code at startup.
 */
package app.mms

import app.AppContextHolder
import app.log.LoggerFacade
import app.upload3.ReceiptUploadTask
import uploadtask.UploadTask
import imageupload.ImageUploader
import mms.image.MMSImgScheduler
import upload4.UploadResult
import report.EventReporter

object MmsUploadHelper {
    @JvmStatic
    val instance: MmsUploadHelper get() = this

    /**
     * Biz codes for which an upload record is saved at startup.
     */
    val bizCodes = listOf(
        4502, 4503, 4504, 4506, 4518, 4516, 4524, 4521
    )

    /**
     * Fixed to biz code 4503. On failure, the retCode is logged only when the exception is an
     * MmsUploader.UploadFailedException, otherwise null is printed, and the caller gets null.
     */
    suspend fun uploadChatImage(input: String): String? {
        return with(MmsUploader) { createTask(4503).uploadFile(4503, input) }
            .onFailure {
                LoggerFacade.error("MMSUploadServiceHelper") {
                    "uploadChatImage() >>> upload by mms failed. retCode: ${(it as? MmsUploader.UploadFailedException)?.retCode}"
                }
            }.getOrNull()
    }

    /**
     * Same flow as uploadChatImage under code 4518, with limitedSize forwarded to the uploader.
     */
    suspend fun uploadSlcPhotoForMit(
        input: String,
        limitedSize: ((Int) -> Unit)? = null
    ): String? {
        return with(MmsUploader) { createTask(4518).uploadFile(
            4518,
            input,
            limitedSize
        ) }.onFailure {
            LoggerFacade.error("MMSUploadServiceHelper") {
                "uploadSLCPhotoForMIT() >>> upload by mms failed. retCode: ${(it as? MmsUploader.UploadFailedException)?.retCode}"
            }
        }.getOrNull()
    }

    /**
     * General form of the helpers above, with the biz code chosen by the caller.
     */
    suspend fun uploadImage(
        input: String, bizCode: Int, limitedSize: ((Int) -> Unit)? = null
    ): String? {
        return with(MmsUploader) { createTask(bizCode).uploadFile(bizCode, input, limitedSize) }
            .onFailure {
                LoggerFacade.error("MMSUploadServiceHelper") {
                    "uploadImage() >>> upload by mms failed. retCode: ${(it as? MmsUploader.UploadFailedException)?.retCode}"
                }
            }.getOrNull()
    }

    fun UploadResult.toPathString(): String {
        // Prefers successfulToken and falls back to path only when the token is empty.
        return successfulToken.ifEmpty { path }
    }

    fun createTask(bizCode: Int): ImageUploader {
        return ImageUploader(AppContextHolder.getContext(), bizCode)
    }

    fun createPathUploader(
        path: String
    ): UploadTask {
        return ReceiptUploadTask(path, createTask(4502))
    }

    /**
     * Null, zero and negative values all count as an absent dimension.
     */
    fun isPositive(number: Int?): Boolean {
        return number != null && number > 0
    }

    fun resizeSuffix(width: Int?, height: Int?): String? {
        val postfix: String?
        when {
            isPositive(width) && !isPositive(height) -> {
                postfix = "@resize_w$width" // 宽满足 width，高等比缩放
            }
            isPositive(height) && !isPositive(width) -> {
                postfix = "@resize_h$height" // 高满足 height，宽等比缩放
            }
            isPositive(height) && isPositive(width) -> {
                postfix =
                    "@resize_ss${width}x${height}" + // 短边缩放
                        "!@crop_w${width}_h${height}_cT" // 按宽高裁剪
            }
            else -> {
                postfix = null
            }
        }
        return postfix
    }

    /**
     * Returns the scheduler's URL only when its code is 0. A non-zero code is reported with that
     * code, and then the unconditional report also fires. A null result sends only that one
     * report. Both failure cases return an empty string.
     */
    fun String.resolveUrl(bizCode: Int, postfix: String? = null): String {
        MMSImgScheduler.fetchUrl(this, bizCode, postfix, true)?.let {
            if (it.code == 0) {
                return it.url
            }
            EventReporter.report(
                eventCode = 81400006,
                logMsg = it.code.toString()
            )
        }
        EventReporter.report(
            eventCode = 81400006
        )
        return ""
    }
}

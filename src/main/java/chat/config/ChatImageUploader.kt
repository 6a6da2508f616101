/*
 * Resolves chat image ids to URLs and uploads chat images through MmsUploadHelper. Thumbnails are
 * derived from the image id instead of being uploaded.
 */
package chat.config

import app.chat.error.MessageException
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import app.support2.GlobalConfig
import app.upload.ThumbnailUploader

class ChatImageUploader : ThumbnailUploader {

    private val resizeSuffix = "@resize_s400"

    override fun getImageUrl(imageId: String): String {
        // An id that already starts with "http" is returned as is. Otherwise resolveUrl is tried,
        // and an empty result falls back to the global image base URL plus the id.
        return if (imageId.startsWith("http")) {
            imageId
        } else {
            with(MmsUploadHelper) { imageId.resolveUrl(4503) }
                .ifEmpty {
                    GlobalConfig.instance.getImageBaseUrl() + imageId
                }
        }
    }

    override suspend fun uploadFile(filePath: String): Result<String> {
        LoggerFacade.debug(TAG) { "uploadRawPicture() >>> file: $filePath" }
        // A null upload result becomes a failure carrying MessageException.
        return MmsUploadHelper.uploadChatImage(filePath)?.let { Result.success(it) }
            ?: Result.failure(MessageException("Upload by mms failed"))
    }

    /**
     * Nothing is uploaded here. For example, id "abc" gives "abc@resize_s400".
     */
    override suspend fun uploadThumbnail(path: String, imageId: String): Result<String> =
        Result.success("$imageId$resizeSuffix")

    companion object {
        private const val TAG = "ChatUploadService"
    }
}

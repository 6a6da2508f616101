/*
 * Turns an image path into a ChatImageInfo. It decodes a bitmap within the config limits, saves a
 * JPEG of it through ImageCache, then builds, saves and measures a JPEG thumbnail linked to the
 * saved image. A failed decode or save returns null.
 */
package app.imagecache

import android.graphics.Bitmap
import android.net.Uri
import app.model.config.DetectorConfig
import com.dalveren.foody.driver.im.utils.ImageProcessor
import com.dalveren.protocol.shop.ChatImageInfo

class ChatImageHelper {
    companion object {
        fun buildImageInfo(config: DetectorConfig, path: String): ChatImageInfo? {
            val uri = Uri.parse(path)
            val bitmap: Bitmap = ImageProcessor.getInstance().decodeBitmap(uri, config.maxWidth, config.minWidth) ?: return null
            val imageBytes = ImageProcessor.getInstance().convertToJpeg(bitmap, config.fullImageQuality)
            val imageUrl = ImageCache.saveImageBytes(imageBytes) ?: return null

            val thumb = ImageProcessor.generateExactThumb(
                bitmap, config.sizeLimit, config.maxHeight
            )
            val thumbBytes = ImageProcessor.getInstance().convertToJpeg(thumb, config.thumbImageQuality)
            // The thumbnail is saved against imageUrl, so the full image has to be saved first.
            val thumbUrl = ImageCache.saveThumbnail(imageUrl, thumbBytes) ?: return null
            // The size is read back from the saved thumbnail file, so its path is given a file
            // scheme.
            val thumbSize = ImageProcessor.getImageSize(
                Uri.parse("file://$thumbUrl")
            )
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            return ChatImageInfo.Builder()
                .imageUrl(imageUrl)
                .thumbUrl(thumbUrl)
                .thumbHeight(thumbSize.height)
                .thumbWidth(thumbSize.width)
                .build()
        }
    }
}

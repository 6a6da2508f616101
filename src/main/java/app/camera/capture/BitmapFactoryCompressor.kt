/*
 * Decodes JPEG bytes into a bitmap, then rotates it, scales it down when the size limit applies
 * and crops it to the configured aspect ratio, all in one transformed copy. The result is
 * re-encoded as JPEG at the configured quality into the given stream, and every bitmap it creates
 * is recycled before it returns.
 */
package app.camera.capture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import app.callback6.CompressConfig
import app.callback6.Size2
import app.log.LoggerFacade
import java.io.FileOutputStream

object BitmapFactoryCompressor : ImageCompressor() {

    private const val TAG = "BitmapFactoryCompressor"

    override fun writeImage(fos: FileOutputStream, data: ByteArray, config: CompressConfig) {
        // Decoding returns null for bytes that are not a readable image, so the check throws
        // instead of continuing with a null bitmap.
        val sourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.size).apply {
            requireNotNull(this) { "fail to decode bitmap from bytes" }
        }
        val matrix = Matrix()
        val rotation = config.saveRotation
        LoggerFacade.info(TAG) { "compress() >>> rotation: $rotation" }
        matrix.apply {
            postRotate(rotation.toFloat())
        }

        val originSize = Size2(sourceBitmap.width, sourceBitmap.height)
        var size = originSize
        // The callback runs only when a limited size is supplied; the scale is added after the
        // rotation, so the matrix rotates first and then scales.
        originSize.limitTo720p { limitedSize ->
            size = limitedSize
            val scaleX: Float = limitedSize.widthValue.toFloat() / sourceBitmap.width
            val scaleY: Float = limitedSize.heightValue.toFloat() / sourceBitmap.height
            LoggerFacade.info(TAG) { "compress() >>> scale: $scaleX, $scaleY" }
            matrix.postScale(scaleX, scaleY)
        }
        // The full bitmap is the default region; the crop callback replaces it with a rectangle
        // that matches the target ratio.
        var rect = Rect(0, 0, sourceBitmap.width, sourceBitmap.height)
        originSize.cropToAspectRatio(config.targetRatio) {
            rect = it
        }

        val bitmap = Bitmap.createBitmap(sourceBitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, false)
        // createBitmap can hand back the source instance itself, so the source is recycled only
        // when a separate bitmap was made.
        if (bitmap != sourceBitmap) {
            sourceBitmap.recycle()
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, config.quality, fos)
        bitmap.recycle()
    }

    override val tag: String
        get() = TAG

}

/*
 * Declares the base for writers that save image bytes to a file stream, plus two Size2 helpers
 * that subclasses can call before writing. One helper computes a centered crop rectangle for a
 * requested aspect ratio, and the other computes a downscaled size whose short side is 720. Both
 * invoke their callback only when a change is needed, and they log under the subclass's tag.
 */
package app.camera.capture

import android.graphics.Rect
import android.util.Rational
import app.callback6.CompressConfig
import app.callback6.Size2
import app.log.LoggerFacade
import java.io.FileOutputStream

abstract class ImageCompressor {

    abstract val tag: String

    @Throws(Throwable::class)
    abstract fun writeImage(
        output: FileOutputStream,
        imageData: ByteArray,
        compressConfig: CompressConfig
    )

    /**
     * When the image is wider than the ratio, the full height is kept and the width narrowed;
     * otherwise the height is shortened, rounding to nearest. For example, 4000x3000 to 16:9 gives
     * toH 2250 and y 375, so Rect(0, 375, 4000, 2625). A null ratio or an exact match skips the
     * callback.
     */
    inline fun Size2.cropToAspectRatio(ratio: Rational?, func: (Rect) -> Unit) {
        ratio ?: return
        val w = width
        val h = height
        val currentRatio = Rational(w, h)
        if (ratio == currentRatio) {
            LoggerFacade.debug(tag) {
                "ifNeedCropThen() >>> no need crop"
            }
            return
        }
        val toW: Int
        val toH: Int
        if (currentRatio.toFloat() > ratio.toFloat()) {
            toW = (h * ratio.toFloat() + 0.5f).toInt()
            toH = h
            LoggerFacade.info(tag) {
                "ifNeedCropThen() >>> crop width, w: $w, h: $h, toW: $toW, toH: $toH"
            }
        } else {
            toW = w
            toH = (w / ratio.toFloat() + 0.5f).toInt()
            LoggerFacade.info(tag) {
                "ifNeedCropThen() >>> crop height, w: $w, h: $h, toW: $toW, toH: $toH"
            }
        }
        val x = (w - toW) / 2
        val y = (h - toH) / 2
        val cropRect = Rect(x, y, x + toW, y + toH)
        LoggerFacade.info(tag) {
            "ifNeedCropThen() >>> adjust rect: $cropRect"
        }
        func(cropRect)
    }

    /**
     * Scales both sides by 720 over the short side and truncates them, so 2560x1440 becomes
     * 1280x720. When the short side is 720 or less, the callback is not called.
     */
    inline fun Size2.limitTo720p(func: (Size2) -> Unit) {
        val w = width
        val h = height
        val shortSide = w.coerceAtMost(h)
        val k = 720f
        if (shortSide <= k) {
            LoggerFacade.debug(tag) {
                "compress() >>> origin resolution is smaller than 720p, no need resize"
            }
        } else {
            val scale = k / shortSide
            val limitedWidth = (w * scale).toInt()
            val limitedHeight = (h * scale).toInt()
            val resized = Size2(limitedWidth, limitedHeight)
            LoggerFacade.info(tag) {
                "compress() >>> origin resolution ${this@limitTo720p} is larger than 720p, resize it to $resized"
            }
            func(resized)
        }
    }

    companion object {

    }

}

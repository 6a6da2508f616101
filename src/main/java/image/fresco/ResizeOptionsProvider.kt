/*
 * Holds ResizeOptions derived from screen width: a quarter-width square, third- and half-width
 * boxes with height equal to width times the aspect ratio, and full screen. Each is computed once,
 * on first access.
 */
package image.fresco

import app.imageview.ScreenHelper
import com.facebook.imagepipeline.common.ResizeOptions

object ResizeOptionsProvider {
    val thumbnailOptions by lazy { ResizeOptions.forSquareSize(ScreenHelper.screenWidth() / 4) }
    val threeInRowOptions by lazy {
        with(ScreenHelper.aspectRatio()) {
            // A non-positive aspect ratio falls back to a square: width 1080 gives 360x360, and
            // ratio 1.5 would give 360x540.
            if (this <= 0) return@with ResizeOptions.forSquareSize(ScreenHelper.screenWidth() / 3)
            ResizeOptions.forDimensions(
                    ScreenHelper.screenWidth() / 3, ((ScreenHelper.screenWidth() / 3) * this).toInt())
        }
    }
    val twoInRowOptions by lazy {
        with(ScreenHelper.aspectRatio()) {
            if (this <= 0) return@with ResizeOptions.forSquareSize(ScreenHelper.screenWidth() / 2)
            ResizeOptions.forDimensions(
                    ScreenHelper.screenWidth() / 2, ((ScreenHelper.screenWidth() / 2) * this).toInt())
        }
    }
    val screenOptions by lazy { ResizeOptions.forDimensions(ScreenHelper.screenWidth(), ScreenHelper.screenHeight()) }
}

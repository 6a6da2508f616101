package image.fresco

import android.graphics.drawable.Animatable
import app.imageview.ImageLoadListener
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Passes failures to the observer and reports the decoded size alongside a size capped to maxWidth
 * x maxHeight.
 */
class ScaledSizeListener(val observer: ImageLoadListener, private val maxWidth: Int, private val maxHeight: Int): BaseControllerListener<ImageInfo>() {

    data class Rect(val width: Int, val height: Int)

    // Fits the size into maxWidth x maxHeight, keeping the aspect ratio
    private fun computeScaledSize(width: Int, height: Int): Rect {
        /**
         * Non-positive bounds or sizes, and images that already fit, come back unchanged.
         */
        if(maxWidth<=0 || maxHeight<=0 || width <= 0 || height <= 0
                || (width<=maxWidth && height<=maxHeight)) return Rect(width, height)
        /**
         * When the width is too large, width decides unless the height would still be too large:
         * 1000x500 with max 400x400 gives 400x200.
         */
        if(width > maxWidth) {
            val ratio = height.toFloat()/width
            val scaledHeight = (ratio*maxWidth).toInt()
            if(scaledHeight <= maxHeight) return Rect(maxWidth, scaledHeight)
        }
        /**
         * Here the height decides: 300x800 with max 400x400 gives 150x400.
         */
        val ratio = width.toFloat() /height
        return Rect((ratio*maxHeight).toInt(), maxHeight)
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        super.onFailure(id, throwable)
        observer.onFailure(throwable)
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        // Without image info the observer gets no size callback.
        imageInfo ?: return
        val newSize = computeScaledSize(imageInfo.width, imageInfo.height)
        observer.onSuccess(imageInfo.width, imageInfo.height, newSize.width, newSize.height)
    }
}

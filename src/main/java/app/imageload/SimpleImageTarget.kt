package app.imageload

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import app.widget.ImageContainer
import java.lang.ref.WeakReference
import x4.d_2
import y4.f_2

/**
 * Only a BitmapDrawable is displayed, and other drawable types are logged but not shown.
 */
class SimpleImageTarget(
    imageContainer: ImageContainer
) : d_2<ImageContainer, Drawable>(imageContainer) {

    /**
     * If the reference has been cleared, the result is dropped silently.
     */
    private val viewRef = WeakReference(imageContainer)

    override fun onResourceReady(
        resource: Drawable,
        transition: f_2<in Drawable>?
    ) {
        Log.i("imageHelper", "LoadingDetect onResourceReady")
        when (resource) {
            is BitmapDrawable -> {
                val bitmap = resource.bitmap
                viewRef.get()?.setImageBitmap(bitmap)
            }
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        Log.e("imageHelper", "LoadingDetect onBitmapFailed")
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        Log.i("imageHelper", "LoadingDetect onResourceCleared")
    }
}

/*
 * A Glide target that puts a decoded bitmap straight into the ImageContainer, with no size or
 * ratio checks, and logs when a load is ready, fails or is cleared.
 */
package app.imageload

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import app.widget.ImageContainer
import java.lang.ref.WeakReference
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class SimpleImageTarget(
    imageContainer: ImageContainer
) : CustomViewTarget<ImageContainer, Drawable>(imageContainer) {

    private val viewRef = WeakReference(imageContainer)

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        Log.i("imageHelper", "LoadingDetect onResourceReady")
        // Only BitmapDrawable is handled, so other drawables such as GIFs are dropped; if the
        // container has been collected, the bitmap is dropped too.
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

/*
 * A Glide target that looks at the decoded image before showing it. A bitmap with one side more
 * than 3.5 times the other is loaded again through ImageLoadHelper.postImageLoad, with new bounds
 * and a SimpleImageTarget. Other bitmaps go straight into the container. GIFs are reloaded as
 * animated GIFs into the container's actual image view.
 */
package app.imageload

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import app.AppContextHolder
import app.util.DensityUtils
import app.widget.ImageContainer
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class ScaledImageTarget(
    view: ImageContainer,
    private val path: String
) : CustomViewTarget<ImageContainer, Drawable>(view) {

    /**
     * Held weakly; each use below checks for a collected container.
     */
    private val viewRef = WeakReference(view)

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        when (resource) {
            is BitmapDrawable -> {
                val bitmap = resource.bitmap
                val targetView = viewRef.get()

                if (targetView == null) {
                    return
                }

                // For example, a 400x1500 bitmap is too tall because 1500 > 400 × 3.5 = 1400,
                // while a 400x1300 bitmap is shown as it is.
                val isTooTall = bitmap.height > bitmap.width * 3.5f
                val isTooWide = bitmap.width > bitmap.height * 3.5f

                // Too-tall images are reloaded with one screen width as the width bound and 0 as
                // the height.
                if (isTooTall) {
                    val width = DensityUtils.getScreenWidth(AppContextHolder.accessor.context)
                    val height = 0
                    // The reload uses SimpleImageTarget, so the new result is shown without
                    // another ratio check.
                    ImageLoadHelper.postImageLoad(
                        context = targetView.context,
                        imageContainer = targetView,
                        imagePath = path,
                        viewTarget = SimpleImageTarget(targetView),
                        width = width,
                        height = height
                    )
                } else if (isTooWide) {
                    // Too-wide images are reloaded with half the screen height as the bound and 0
                    // as the width.
                    val height = DensityUtils.getScreenHeight(AppContextHolder.accessor.context) / 2
                    val width = 0
                    ImageLoadHelper.postImageLoad(
                        context = targetView.context,
                        imageContainer = targetView,
                        imagePath = path,
                        viewTarget = SimpleImageTarget(targetView),
                        width = width,
                        height = height
                    )
                } else {
                    targetView.setImageBitmap(bitmap)
                }
            }

            is GifDrawable -> {
                try {
                    // Any Throwable in this branch is caught and logged, so a failure leaves the view as
                    // prepared. Drawable types other than these two are ignored.
                    val bitmap = resource.firstFrame

                    val context = AppContextHolder.accessor
                    val width = (DensityUtils.getScreenWidth(context.context) * 1.5).toInt()
                    // GIF bounds match ImageLoadHelper's 1.5 screen widths by one screen height;
                    // the height is halved when the first frame is more than 3.5 times wider than
                    // it is tall.
                    var height = DensityUtils.getScreenHeight(context.context)

                    if (bitmap.width > bitmap.height * 3.5f) {
                        height /= 2
                    }
                    // prepareActualImageView runs before getActualImageView is read; Glide then
                    // loads into that inner view rather than into this target.
                    viewRef.get()?.prepareActualImageView()

                    val targetView = viewRef.get()
                    val actualImageView = targetView?.getActualImageView()

                    if (actualImageView != null && targetView?.context != null) {
                        Glide.with(targetView.context)
                            .asGif()
                            .load(path)
                            .override(width, height)
                            .centerInside()
                            .skipMemoryCache(true)
                            .into(actualImageView)
                    }
                } catch (e: Throwable) {
                    Log.e("ScaledImageTarget", "Failed to load animated image: $path", e)
                }
            }
        }
    }

    /**
     * Failures and clears leave the container untouched.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceCleared(placeholder: Drawable?) {
    }
}

/*
 * Binds a target to an ImageView; transitions default off and subclasses must supply
 * onResourceReady2.
 */
package imagetarget

import android.widget.ImageView

abstract class ImageViewTarget<T>(
    imageView: ImageView
) : ViewTarget<ImageView, T>(imageView) {

    open val isTransitionEnabled: Boolean
        get() = false

    abstract fun onResourceReady2(resource: T)
}

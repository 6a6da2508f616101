/*
 * Declares the contract for showing an image from a URL in an ImageView.
 */
package app.image

import android.graphics.drawable.Drawable
import android.widget.ImageView

interface ImageLoader {
    fun load(imageView: ImageView, url: String, defaultDrawable: Drawable?, width: Int)
}

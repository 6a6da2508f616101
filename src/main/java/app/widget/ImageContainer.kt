package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A frame that shows one picture the image load helpers fetch: a still picture in its image view, or an
 * animated one in a second image view that Glide draws into directly.
 */
class ImageContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var actualImageView: ImageView? = null

    /** Set by the load helper: true when the picture is loaded without the aspect-ratio check. */
    var isRatioLimitDisabled: Boolean = false
        private set

    fun setDisableRatioLimit(disable: Boolean) {
        isRatioLimitDisabled = disable
    }

    /** Clears the picture shown before a new load starts. */
    fun prepareForLoad() {
        imageView.setImageDrawable(null)
        imageView.visibility = View.VISIBLE
        actualImageView?.visibility = View.GONE
    }

    fun setImageBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
        imageView.visibility = View.VISIBLE
        actualImageView?.visibility = View.GONE
    }

    /** Shows the second image view (made on first use) in place of the still picture. */
    fun prepareActualImageView() {
        val view = actualImageView ?: ImageView(context).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            actualImageView = it
        }
        view.visibility = View.VISIBLE
        imageView.visibility = View.GONE
    }

    fun getActualImageView(): ImageView? = actualImageView
}

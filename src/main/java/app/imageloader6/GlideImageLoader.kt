package app.imageloader6

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.image.ImageLoader
import com.bumptech.glide.Glide

class GlideImageLoader: ImageLoader {

    @SuppressLint("CheckResult")
    override fun load(imageView: ImageView, url: String, defaultDrawable: Drawable?, width: Int) {
        // Application context is passed, so no Activity is handed to Glide; width is given for
        // both override arguments.
        Glide.with(imageView.context.applicationContext)
            .load(url)
            .placeholder(defaultDrawable)
            .centerCrop()
            .transform(ImageTransformation(imageView.context))
            .error(defaultDrawable)
            .override(width, width)
            .into(imageView)
    }
}

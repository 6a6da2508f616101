package app.imageloader6

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.image.ImageLoader
import app.imageload.I0
import app.imageload.b0
import app.imageload.c
import app.imageload.d0
import app.imageload.m
import app.imageload.o0
import com.bumptech.glide.Glide

class GlideImageLoader: ImageLoader {

    @SuppressLint("CheckResult")
    override fun load(imageView: ImageView, url: String, defaultDrawable: Drawable?, width: Int) {
        // Application context is passed, so no Activity is handed to Glide; width is given for
        // both b0 arguments.
        Glide.with(imageView.context.applicationContext)
            .m(url)
            .d0(defaultDrawable)
            .c()
            .o0(ImageTransformation(imageView.context))
            .m(defaultDrawable)
            .b0(width, width)
            .I0(imageView)
    }
}

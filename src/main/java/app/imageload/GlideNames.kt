// Minified member names of Glide's RequestManager and RequestBuilder, as the image load helpers write them, handing on to the real library.
package app.imageload

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.Target
import java.io.File

internal fun RequestManager.k(file: File): RequestBuilder<Drawable> = load(file)
internal fun RequestManager.m(path: String): RequestBuilder<Drawable> = load(path)
internal fun RequestManager.e(): RequestBuilder<GifDrawable> = asGif()
internal fun <T> RequestBuilder<T>.O0(path: String): RequestBuilder<T> = load(path)
internal fun <T> RequestBuilder<T>.b0(width: Int, height: Int): RequestBuilder<T> = override(width, height)
internal fun <T> RequestBuilder<T>.d(): RequestBuilder<T> = centerInside()
internal fun <T> RequestBuilder<T>.c(): RequestBuilder<T> = centerCrop()
internal fun <T> RequestBuilder<T>.d0(drawable: Drawable?): RequestBuilder<T> = placeholder(drawable)
internal fun <T> RequestBuilder<T>.m(drawable: Drawable?): RequestBuilder<T> = error(drawable)
internal fun <T> RequestBuilder<T>.o0(transformation: Transformation<Bitmap>): RequestBuilder<T> = transform(transformation)
internal fun <T> RequestBuilder<T>.m0(skip: Boolean): RequestBuilder<T> = skipMemoryCache(skip)
internal fun <T, Y : Target<T>> RequestBuilder<T>.F0(target: Y): Y = into(target)
internal fun <T> RequestBuilder<T>.I0(view: ImageView) = into(view)

/** GifDrawable.getFirstFrame(). */
internal fun GifDrawable.e(): Bitmap = firstFrame

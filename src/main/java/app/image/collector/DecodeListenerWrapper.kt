package app.image.collector

import android.graphics.Bitmap
import app.imageloader.ExtraInfo
import com.bumptech.glide.load.resource.gif.GifDrawable

/** Hands the loader's decode events to GlideImageCollector. */
object DecodeListenerWrapper {
    fun onDecodeStart(
        url: String?, imageType: String?, viewWidth: Int, viewHeight: Int,
        imageWidth: Int, imageHeight: Int, extraInfo: ExtraInfo?,
    ) = GlideImageCollector.decodeStart(url, imageType, viewWidth, viewHeight, imageWidth, imageHeight, extraInfo)

    fun onDecodeEnd(
        url: String?, sourceUrl: String?, bitmap: Bitmap?, drawable: GifDrawable?, fail: Int, error: String?,
    ) = GlideImageCollector.decodeEnd(url, sourceUrl, bitmap, drawable, fail, error)
}

/*
 * An IImageService in which every method does nothing. Each Unit method has an empty body,
 * getDrawable returns null, and onTouchEvent and all four cache queries return false. An
 * AsyncImageView backed by it shows only what AppCompatImageView draws by itself, and its
 * verifyDrawable and onTouchEvent fall straight through to the superclass.
 */
package com.pellavio.android.image.service

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.dalveren.android.spear.SpearNoop
import app.imageview.CacheConfig
import app.imageview.ImageLoadListener
import app.imageview.ImageResizeConfig

@SpearNoop
class ImageNoopImpl : IImageService {
    /**
     * Nothing is set up here, so no later call depends on init having run.
     */
    override fun init(context: Context, cacheConfig: CacheConfig) {
    }

    override fun parseAttributes(view: AppCompatImageView, attrs: AttributeSet?) {
    }

    override fun rotate(view: AsyncImageView, degree: Int) {
    }

    override fun setErrorHolder(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int) {
    }

    override fun setFadeDuration(view: AsyncImageView, durationMs: Int) {
    }

    override fun setProgressBarDrawable(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int) {
    }

    override fun setPlaceHolder(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int) {
    }

    override fun setRetryHolder(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int) {
    }

    override fun clearSingleMemoryCache(view: AsyncImageView) {
    }

    override fun getActualImageBounds(view: AsyncImageView, rect: RectF) {
    }

    override fun setActualScaleType(view: AsyncImageView, scaleTypeInt: Int) {
    }

    /**
     * The load is dropped and the listener is never called, so a caller waiting on it gets no
     * result.
     */
    override fun loadUrl(view: AsyncImageView, url: String?, config: ImageResizeConfig, listener: ImageLoadListener?) {
    }

    override fun loadUri(view: AppCompatImageView, uri: Uri?, config: ImageResizeConfig, listener: ImageLoadListener?) {
    }

    override fun loadResId(view: AsyncImageView, resId: Int, config: ImageResizeConfig, listener: ImageLoadListener?) {
    }

    override fun loadDrawable(view: AsyncImageView, drawable: Drawable?) {
    }

    /**
     * Null never equals a real drawable, so AsyncImageView.verifyDrawable relies entirely on the
     * superclass check.
     */
    override fun getDrawable(view: AsyncImageView): Drawable? = null

    /**
     * Returning false makes AsyncImageView pass every touch on to AppCompatImageView.
     */
    override fun onTouchEvent(view: AsyncImageView, event: MotionEvent?): Boolean = false

    override fun onFinishTemporaryDetach(view: AsyncImageView) {
    }

    override fun onStartTemporaryDetach(view: AsyncImageView) {
    }

    override fun onAttachedToWindow(view: AsyncImageView) {
    }

    override fun onDetachedFromWindow(view: AsyncImageView) {
    }

    override fun clearGlobalCache(clearMemoryCache: Boolean, clearDiskCache: Boolean) {
    }

    /**
     * Every cache query returns false, so callers always see an image as not cached, for views and
     * for Uris alike.
     */
    override fun hasMemoryCache(view: AsyncImageView): Boolean = false

    override fun hasMemoryCache(uri: Uri?): Boolean = false

    override fun hasDiskCache(view: AsyncImageView): Boolean = false

    override fun hasDiskCache(uri: Uri?): Boolean = false

    override fun resumeLoad() {
    }

    override fun pauseLoad() {
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun onLowMemory() {
    }
}

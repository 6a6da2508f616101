package com.pellavio.android.image.service

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.imageview.CacheConfig
import app.imageview.ImageLoadListener
import app.imageview.ImageResizeConfig

/**
 * The image service that AsyncImageView hands its loads, holders, touch and attach events to, and
 * that the Application tells of low memory; found through the ServiceLoader (ImageImpl, or
 * ImageNoopImpl when no image engine is built in).
 */
interface IImageService {
    fun init(context: Context, cacheConfig: CacheConfig)
    fun parseAttributes(view: AppCompatImageView, attrs: AttributeSet?)
    fun rotate(view: AsyncImageView, degree: Int)
    fun setErrorHolder(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int)
    fun setFadeDuration(view: AsyncImageView, durationMs: Int)
    fun setProgressBarDrawable(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int)
    fun setPlaceHolder(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int)
    fun setRetryHolder(view: AsyncImageView, drawable: Drawable?, scaleTypeInt: Int)
    fun clearSingleMemoryCache(view: AsyncImageView)
    fun getActualImageBounds(view: AsyncImageView, rect: RectF)
    fun setActualScaleType(view: AsyncImageView, scaleTypeInt: Int)
    fun loadUrl(view: AsyncImageView, url: String?, config: ImageResizeConfig, listener: ImageLoadListener?)
    fun loadUri(view: AppCompatImageView, uri: Uri?, config: ImageResizeConfig, listener: ImageLoadListener?)
    fun loadResId(view: AsyncImageView, resId: Int, config: ImageResizeConfig, listener: ImageLoadListener?)
    fun loadDrawable(view: AsyncImageView, drawable: Drawable?)
    fun getDrawable(view: AsyncImageView): Drawable?
    fun onTouchEvent(view: AsyncImageView, event: MotionEvent?): Boolean
    fun onFinishTemporaryDetach(view: AsyncImageView)
    fun onStartTemporaryDetach(view: AsyncImageView)
    fun onAttachedToWindow(view: AsyncImageView)
    fun onDetachedFromWindow(view: AsyncImageView)
    fun clearGlobalCache(clearMemoryCache: Boolean, clearDiskCache: Boolean)
    fun hasMemoryCache(view: AsyncImageView): Boolean
    fun hasMemoryCache(uri: Uri?): Boolean
    fun hasDiskCache(view: AsyncImageView): Boolean
    fun hasDiskCache(uri: Uri?): Boolean
    fun resumeLoad()
    fun pauseLoad()
    fun onTrimMemory(level: Int)
    fun onLowMemory()
}

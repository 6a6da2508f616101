/*
 * An image view that hands loading, placeholders, caching, touch handling and attach and detach
 * events to an IImageService looked up through ServiceLoader, while it handles aspect-ratio sizing
 * and lifecycle binding itself. Construction reads the ratio and lets the service parse the XML
 * attributes. The chainable setters and the load methods then forward to the service. Each load
 * also calls bindLifecycle, which registers the view with the context's lifecycle owner so that
 * ON_DESTROY clears this view's memory cache entry. onMeasure rewrites the parent's MeasureSpecs
 * through AspectRatioMeasurer and keeps the result in measuredSize for the getMeasureSpec getters.
 */
package com.pellavio.android.image.service

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pellavio.android.image.service.AspectRatioMeasurer.MeasuredSize
import common.findLifecycleOwner
import app.imageview.AsyncViewHelper
import app.imageview.ImageLoadListener
import app.imageview.ImageResizeConfig
import kotlin.math.max
import java.io.File
import app.servicelocator.ServiceLoader

open class AsyncImageView : AppCompatImageView, LifecycleObserver {
    var attrs: AttributeSet? = null
        private set

    /**
     * Zero means no ratio, because AspectRatioMeasurer ignores any value that is not above zero.
     */
    var aspectRatio = 0f
        set(ratio) {
            // 相同值或负值不做处理
            if (ratio == field || ratio < 0f) {
                return
            }
            field = ratio
            // The ratio is only read in onMeasure, so a new layout pass is needed for a change to
            // take effect.
            requestLayout()
        }
    /**
     * Holds MeasureSpec-encoded values, not pixel sizes, and is overwritten on every onMeasure;
     * both fields stay 0 until the first measure.
     */
    private val measuredSize = MeasuredSize()
    /**
     * Remembers the last bindLifecycle choice so that onAttachedToWindow can re-add the observer
     * that onDetachedFromWindow removes.
     */
    private var lifecycleBound = false

    /**
     * Resolved once per view. When it is null, every forwarding call does nothing, and
     * verifyDrawable and onTouchEvent fall back to the superclass.
     */
    private val imageService: IImageService? =
        ServiceLoader.getService(IImageService::class.java)

    constructor(context: Context) : super(context) {
        initFromAttributes(context, attrs = null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    /**
     * This is public, so a later call replaces attrs and the ratio. max turns a negative attribute
     * into 0, which resets the ratio; the setter would ignore a negative value and keep the old
     * ratio.
     */
    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        this.attrs = attrs
        aspectRatio = max(0f, AsyncViewHelper.readFloatAttribute(context, attrs))
        imageService?.parseAttributes(this, attrs)
    }

    fun rotate(degree: Int): AsyncImageView {
        imageService?.rotate(this, degree)
        return this
    }

    fun setErrorHolder(
        resId: Int,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView {
        // Without a context the drawable is null, and the null is forwarded like any other
        // drawable.
        return setErrorHolder(context?.let { AsyncViewHelper.getDrawableSafely(it, resId) }, scaleType)
    }

    fun setErrorHolder(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType
    ): AsyncImageView {
        imageService?.setErrorHolder(this, drawable, AsyncViewHelper.scaleTypeToInt(scaleType))
        return this
    }

    fun setFadeDuration(durationMs: Int): AsyncImageView {
        imageService?.setFadeDuration(this, durationMs)
        return this
    }

    fun setLoadingProgressBar(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView {
        imageService?.setProgressBarDrawable(this, drawable, AsyncViewHelper.scaleTypeToInt(scaleType))
        return this
    }

    fun setPlaceHolder(
        resId: Int,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView {
        return setPlaceHolder(context?.let { AsyncViewHelper.getDrawableSafely(it, resId) }, scaleType)
    }

    fun setPlaceHolder(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType
    ): AsyncImageView {
        imageService?.setPlaceHolder(this, drawable, AsyncViewHelper.scaleTypeToInt(scaleType))
        return this
    }

    fun setRetryHolder(
        resId: Int,
        scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.NONE
    ): AsyncImageView {
        return setRetryHolder(context?.let { AsyncViewHelper.getDrawableSafely(it, resId) }, scaleType)
    }

    fun setRetryHolder(
        drawable: Drawable?,
        scaleType: EnumAsyncImageScaleType
    ): AsyncImageView {
        imageService?.setRetryHolder(this, drawable, AsyncViewHelper.scaleTypeToInt(scaleType))
        return this
    }

    /**
     * Returns the adjusted width spec from the last onMeasure; read it with
     * View.MeasureSpec.getSize and getMode.
     */
    fun getMeasureSpecWidth(): Int {
        return measuredSize.width
    }

    fun getMeasureSpecHeight(): Int {
        return measuredSize.height
    }

    fun clearMemoryCache(): AsyncImageView {
        imageService?.clearSingleMemoryCache(this)
        return this
    }

    fun getActualImageBounds(rect: RectF) {
        imageService?.getActualImageBounds(this, rect)
    }

    fun setActualScaleType(scaleType: EnumAsyncImageScaleType) {
        imageService?.setActualScaleType(this, AsyncViewHelper.scaleTypeToInt(scaleType))
    }

    @MainThread
    fun loadUrl(
        url: String?,
        config: ImageResizeConfig = ImageResizeConfig(),
        bindLifecycle: Boolean = true,
        listener: ImageLoadListener? = null
    ) {
        imageService?.loadUrl(this, url, config, listener)
        bindLifecycle(bindLifecycle)
    }

    @MainThread
    fun loadFile(
        imagePath: String?,
        config: ImageResizeConfig = ImageResizeConfig(),
        bindLifecycle: Boolean = true,
        listener: ImageLoadListener? = null
    ) {
        // A null path gives a null Uri, which is still passed on to the service.
        val uri = imagePath?.let { Uri.fromFile(File(it)) }
        loadUri(uri, config, bindLifecycle, listener)
    }

    @MainThread
    fun loadUri(
        uri: Uri?,
        config: ImageResizeConfig = ImageResizeConfig(),
        bindLifecycle: Boolean = true,
        listener: ImageLoadListener? = null
    ) {
        imageService?.loadUri(this, uri, config, listener)
        bindLifecycle(bindLifecycle)
    }

    @MainThread
    fun loadResId(
        resId: Int,
        config: ImageResizeConfig = ImageResizeConfig(),
        bindLifecycle: Boolean = true,
        listener: ImageLoadListener? = null
    ) {
        imageService?.loadResId(this, resId, config, listener)
        bindLifecycle(bindLifecycle)
    }

    @MainThread
    fun bindLifecycle(bindLifecycle: Boolean): AsyncImageView {
        // The flag is stored even when no lifecycle owner is found, so a later attach can still
        // register the observer.
        lifecycleBound = bindLifecycle
        val activity = context.findLifecycleOwner()
        activity?.run {
            if (bindLifecycle) {
                lifecycle.addObserver (this@AsyncImageView)
            } else {
                lifecycle.removeObserver (this@AsyncImageView)
            }
        }
        return this
    }

    /**
     * Runs only while the view is registered through bindLifecycle or onAttachedToWindow.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onContextDestroyed() {
        imageService?.clearSingleMemoryCache(this)
    }

    fun loadDrawable(drawable: Drawable?) {
        imageService?.loadDrawable(this, drawable)
    }

    override fun verifyDrawable(dr: Drawable): Boolean {
        // Treats the service's current drawable as this view's own, so invalidations and animation
        // callbacks from it redraw this view.
        return dr == imageService?.getDrawable(this) || super.verifyDrawable(dr)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The service sees the event first; normal ImageView handling runs only when the service
        // returns false or is absent.
        return if (true == imageService?.onTouchEvent (this, event)) true else super.onTouchEvent(
            event
        )
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        imageService?.onFinishTemporaryDetach(this)
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        imageService?.onStartTemporaryDetach(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        imageService?.onAttachedToWindow(this)
        if (lifecycleBound) {
            context.findLifecycleOwner()?.lifecycle?.addObserver(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        imageService?.onDetachedFromWindow(this)
        // The observer is removed whatever lifecycleBound says; onAttachedToWindow re-adds it only
        // when the flag is set.
        context.findLifecycleOwner()?.lifecycle?.removeObserver(this)
    }

    /**
     * 需要根据 measuredSize 给出的宽高，对 MeasureSpec 进行调整。
     * 由于 AsyncImageView 支持 aspectRatio，所以给出的宽高已经被计算。
     * 这里需要把新的宽高按照 MeasureSpec 的格式进行封装。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 把 measuredSize 初始化为父布局传递进来的 MeasureSpec
        measuredSize.width = widthMeasureSpec
        measuredSize.height = heightMeasureSpec
        // Example: width EXACTLY 1080, padding 40 horizontal and 20 vertical, ratio 2, height
        // WRAP_CONTENT gives a height of (1080 - 40) / 2 + 20 = 540. An AT_MOST 400 height spec
        // cuts this to EXACTLY 400. When both dimensions are 0 or WRAP_CONTENT, only the height is
        // derived.
        AspectRatioMeasurer.applyAspectRatio(
            measuredSize,
            aspectRatio,
            layoutParams,
            paddingLeft + paddingRight,
            paddingTop + paddingBottom
        )

        // 这里传递 measuredSize 的 MeasureSpec 格式的宽高，
        // 通过调用 View 原来的 onMeasure 方法，让度量流程按正常流程处理。
        super.onMeasure(measuredSize.width, measuredSize.height)
    }
}

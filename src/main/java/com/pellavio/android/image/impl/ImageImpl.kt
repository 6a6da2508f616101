/*
 * Loads images into plain AppCompatImageView instances through Fresco by attaching a DraweeHolder
 * to each view and forwarding the view's attach, detach, temporary-detach and touch events to that
 * holder. URL strings and resource ids are turned into URIs and passed to loadUri, which records
 * the URI on the view and hands off to realLoadUri. realLoadUri builds an image request and a
 * controller, installs the controller in the holder and shows the holder's top-level drawable. One
 * FrescoCacheManager builds the pipeline config in init and serves every cache query, eviction and
 * clear. Many public methods first check Fresco.hasBeenInitialized and, when it is false, only log
 * an error in debug builds.
 */
package com.pellavio.android.image.impl

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.TypedArray
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.interfaces.DraweeHierarchy
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.pellavio.android.image.service.IImageService
import com.dalveren.android.spear.SpearImpl
import app.AppContextHolder
import app.imageview.CacheConfig
import app.imageview.ImageLoadListener
import app.imageview.ImageResizeConfig
import app.log.debug
import app.log.error
import app.log.info
import image.fresco.FeedbackConfig
import image.fresco.FrescoCacheManager
import image.fresco.FrescoNotInitializedMessage
import image.fresco.HierarchyConfigurer
import image.fresco.ScaledSizeListener
import image.fresco.addUri
import image.fresco.clearTags
import image.fresco.draweeHolder
import app.imageview.AsyncViewHelper.getDrawableSafely
import image.fresco.getGenericHierarchy
import image.fresco.getLastUri
import image.fresco.getOrCreateBuilder
import image.fresco.getUriList
import image.fresco.setDraweeHolder
import image.fresco.toResizeOptions
import image.fresco.toRotationOptions
import image.fresco.ScaleTypeMapper
import app.imagestyle.ImageViewStyleable
import kotlin.math.max

/**
 * Holds state for its whole lifetime: the shared cache manager and the cached result of the
 * reflective init check.
 */
@SpearImpl
class ImageImpl : IImageService {

    /**
     * Extends the base resize config with optional rotation; loadUri always passes null rotation
     * and only rotate supplies one.
     */
    class RotationImageResizeConfig(
        enlarge: Boolean,
        shrink: Boolean,
        crop: Boolean,
        val rotationOptions: RotationOptions?,
        scaleType: EnumImageResizeOpts?
    ) : ImageResizeConfig(enlarge, shrink, crop, scaleType)

    /**
     * Shared by init, which builds the pipeline config from it, and by every cache query, eviction
     * and clear below.
     */
    private val memoryManager = FrescoCacheManager()
    /**
     * Only ever goes from false to true, so the reflective check stops running once it has
     * succeeded.
     */
    private var isFrescoCompleteInit = false

    // Checks via reflection that SimpleDraweeView's static controller builder supplier has been set
    private fun checkFrescoCompleteInited(): Boolean {
        // If the field is still null the flag stays false and the check runs again on the next
        // load. A reflection failure is rethrown in debug builds, but in release builds it sets
        // the flag to true so that loading is not blocked.
        if (!isFrescoCompleteInit) {
            try {
                val builderSupplierField = Class.forName("com.facebook.drawee.view.SimpleDraweeView")
                    .getDeclaredField("sDraweecontrollerbuildersupplier")
                builderSupplierField.isAccessible = true
                if (builderSupplierField.get(null) != null) {
                    isFrescoCompleteInit = true
                }
                info("ImageImpl") { "isFrescoCompleteInit $isFrescoCompleteInit" }
            } catch (e: Exception) {
                error("ImageImpl") { "${e.message}" }
                if (AppContextHolder.accessor.isDebug()) {
                    throw e
                } else {
                    isFrescoCompleteInit = true
                }
            }
        }
        return isFrescoCompleteInit
    }

    /**
     * A null URI returns without calling the listener, while a missing holder or an uninitialized
     * Fresco reports onFailure. In that case the holder keeps its previous controller.
     */
    private fun realLoadUri(
        uri: Uri?, toView: AppCompatImageView, resizeConfig: RotationImageResizeConfig,
        loadListener: ImageLoadListener?
    ) {
        uri ?: return
        val oldDraweeHolder: DraweeHolder<DraweeHierarchy>? = toView.draweeHolder
        // Captured before the new controller is assigned, so setOldController can hand the current
        // controller to the builder.
        val oldController: DraweeController? = oldDraweeHolder?.controller
        val holder: DraweeHolder<DraweeHierarchy>? = toView.draweeHolder
        if (holder == null) {
            loadListener?.onFailure(Exception("fail to get holder"))
            return
        }
        if (!Fresco.hasBeenInitialized() || !checkFrescoCompleteInited()) {
            error("ImageImpl") {
                "Fresco is not initialized when use $uri"
            }
            loadListener?.onFailure(Exception("Fresco is not initialized"))
            return
        }

        // The resize flags are mapped onto request and controller options: enlarge false disables
        // the memory cache, shrink false disables the disk cache, and crop turns tap-to-retry on.
        // For example, enlarge=true, shrink=false, crop=false keeps the memory cache, skips the
        // disk cache and leaves tap-to-retry off.
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setRotationOptions(resizeConfig.rotationOptions)
            .setResizeOptions(toResizeOptions(resizeConfig.scaleType))
            .apply {
                if (!resizeConfig.enlarge) {
                    disableMemoryCache()
                }
                if (!resizeConfig.shrink) {
                    disableDiskCache()
                }
            }
            .build()
        val controllerBuilder = toView.getOrCreateBuilder()
            .setOldController(oldController)
            .setTapToRetryEnabled(resizeConfig.crop)
        // The view's width and height are read once, when the request is built; a view that has
        // not been laid out yet reports 0 for both.
        if (loadListener != null) {
            controllerBuilder.setControllerListener(
                ScaledSizeListener(loadListener, toView.width, toView.height)
            )
        }
        val newController = controllerBuilder
            .setImageRequest(request)
            .build()
        // The controller goes into the holder before the view shows the holder's top-level
        // drawable, so the drawable shown is the one that this controller updates as the image
        // arrives.
        holder.controller = newController
        toView.setImageDrawable(holder.topLevelDrawable)
    }

    /**
     * Builds a default hierarchy, wraps it in a holder with no controller and stores the holder on
     * the view. Only then are the XML attributes applied, both to the builder and to the hierarchy
     * that already exists. Returns null only when the view has no context.
     */
    private fun createHolder(view: AppCompatImageView, attrs: AttributeSet?): DraweeHolder<DraweeHierarchy>? {
        val context = view.context ?: return null
        val actualBuilder = GenericDraweeHierarchyBuilder(context.resources)
        val draweeHolder: DraweeHolder<DraweeHierarchy> = DraweeHolder.create(actualBuilder.build(), context)
        draweeHolder.addDrawableCallback(view)
        draweeHolder.controller = null
        view.setDraweeHolder(draweeHolder)

        // parse attributes
        val typedArray = context.parseTypeArray(attrs)
        if (typedArray != null) {
            HierarchyConfigurer.applyAttributes(
                context = context,
                builder = actualBuilder,
                hierarchy = draweeHolder.hierarchy as? GenericDraweeHierarchy,
                ta = typedArray
            )
            // Recycled only when one was obtained; a null context or a failed lookup skips
            // attribute styling entirely.
            typedArray.recycle()
        }
        return draweeHolder
    }

    /**
     * The URI attribute takes precedence: the resource attribute is read only when no URI value is
     * present.
     */
    private fun parseActualResource(
        view: AsyncImageView, context: Context?,
        attrs: AttributeSet?
    ) {
        var typedArray: TypedArray? = null
        if (context != null) {
            typedArray = context.obtainStyledAttributes(attrs, ImageViewStyleable.attrs)
            typedArray?.let {
                if (it.hasValue(FeedbackConfig.actualImageUri)) {
                    parseActualImageUri(view, it)
                } else if (it.hasValue(FeedbackConfig.actualImageResource)) {
                    parseActualImageDrawable(view, context, it)
                }
            }
        }
        typedArray?.recycle()
    }

    private fun parseActualImageDrawable(view: AsyncImageView, context: Context, typedArray: TypedArray) {
        // -1 is the fallback id used when the attribute cannot be resolved as a resource.
        val resId = typedArray.getResourceId(FeedbackConfig.actualImageResource, -1)
        loadDrawable(view, getDrawableSafely(context, resId))
    }

    private fun parseActualImageUri(view: AsyncImageView, typedArray: TypedArray) {
        val uriString = typedArray.getString(FeedbackConfig.actualImageUri)
        // An empty or missing string becomes null, so loadUri records nothing and realLoadUri
        // returns without loading.
        val uri = if (uriString.isNullOrEmpty()) {
            null
        } else {
            Uri.parse(uriString)
        }
        loadUri(view, uri, ImageResizeConfig(), null)
    }

    /**
     * Builds a URI that uses Fresco's local resource scheme, with the id's decimal digits as the
     * path. The builder's UnsupportedOperationException is turned into a logged null.
     */
    private fun resToUriSafely(resId: Int): Uri? {
        return try {
            Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(resId.toString())
                .build()
        } catch (e: UnsupportedOperationException) {
            error("ImageImpl") {
                "resToUriSafely() >>> UnsupportedOperationException while parsing res.id[$resId] to Uri:$e"
            }
            null
        }
    }

    /**
     * The memory flag and the disk flag are independent, so either cache can be cleared on its
     * own.
     */
    override fun clearGlobalCache(memory: Boolean, disk: Boolean) {
        if (Fresco.hasBeenInitialized()) {
            if (memory) {
                memoryManager.clearMemoryCaches2()
            }
            if (disk) {
                memoryManager.clearDiskCaches2()
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * Detaches the holder and cuts its drawable callback first. It then evicts every URI recorded
     * on the view, clears the recorded URIs and sets a null drawable.
     */
    override fun clearSingleMemoryCache(view: AsyncImageView) {
        view.draweeHolder?.run {
            onDetach()
            removeDrawableCallback()
        }
        view.getUriList()?.forEach { uri ->
            memoryManager.evictFromMemoryCache2(uri)
        }
        view.clearTags()
        view.loadDrawable(null)
    }

    /**
     * Prefers the holder's top-level drawable and falls back to the view's own drawable when the
     * view has no holder.
     */
    override fun getDrawable(view: AsyncImageView): Drawable? {
        if (Fresco.hasBeenInitialized()) {
            return view.draweeHolder?.topLevelDrawable ?: view.drawable
        }
        if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
        return null
    }

    override fun hasDiskCache(uri: Uri?) = memoryManager.isInDiskCache2(uri)

    /**
     * Only the most recently recorded URI is checked; a view with no recorded URI passes null.
     */
    override fun hasDiskCache(view: AsyncImageView) = hasDiskCache(view.getLastUri())

    override fun hasMemoryCache(uri: Uri?) = memoryManager.isInMemoryCache(uri)

    override fun hasMemoryCache(view: AsyncImageView) = hasMemoryCache(view.getLastUri())

    override fun init(context: Context, cacheConfig: CacheConfig) {
        // Must run before any load; until it does, loadUri and the lifecycle methods do nothing
        // beyond the debug log.
        Fresco.initialize(context, memoryManager.getImagePipelineConfig(context, cacheConfig))
    }

    override fun loadDrawable(view: AsyncImageView, drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun loadResId(
        view: AsyncImageView,
        resId: Int,
        resizeConfig: ImageResizeConfig,
        loadListener: ImageLoadListener?
    ) {
        // A failed conversion gives a null URI, which ends up as a silent no-op in realLoadUri.
        loadUri(view, resToUriSafely(resId), resizeConfig, loadListener)
    }

    override fun loadUri(
        view: AppCompatImageView,
        uri: Uri?,
        resizeConfig: ImageResizeConfig,
        loadListener: ImageLoadListener?
    ) {
        // Unlike realLoadUri's own check, this early return never calls the listener.
        if (!Fresco.hasBeenInitialized()) {
            if (AppContextHolder.accessor.isDebug()){
                error("AsyncImageUtils", FrescoNotInitializedMessage)
            }
            return
        }
        // The URI is recorded before the load starts, so the cache queries and rotate can use it
        // even if the load later fails.
        if (uri != null) {
            view.addUri(uri)
        }
        val fullResizeConfig = RotationImageResizeConfig(
            enlarge = resizeConfig.enlarge,
            shrink = resizeConfig.shrink,
            crop = resizeConfig.crop,
            rotationOptions = null,
            scaleType = resizeConfig.scaleType
        )
        realLoadUri(uri, view, fullResizeConfig, loadListener)
    }

    override fun loadUrl(
        view: AsyncImageView,
        url: String?,
        resizeConfig: ImageResizeConfig,
        loadListener: ImageLoadListener?
    ) {
        // An empty string becomes null, and a null URL stays null; both produce no load.
        loadUri(view, url?.run { if (isEmpty()) null else Uri.parse(this) }, resizeConfig, loadListener)
    }

    /**
     * Re-attaching restores the drawable callback that was cleared on detach, so drawable updates
     * redraw this view again.
     */
    override fun onAttachedToWindow(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            debug("ImageImpl") { "onAttachedToWindow() >>> ${view.hashCode()}" }
            view.draweeHolder?.run {
                onAttach()
                addDrawableCallback(view)
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * Pairs with onAttachedToWindow: the holder detaches and its drawable stops calling back into
     * a view that has left the window.
     */
    override fun onDetachedFromWindow(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            debug("ImageImpl") { "onDetachedFromWindow() >>> ${view.hashCode()}" }
            view.draweeHolder?.run {
                onDetach()
                removeDrawableCallback()
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * Handled like a full attach, the counterpart of onStartTemporaryDetach.
     */
    override fun onFinishTemporaryDetach(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            debug("ImageImpl") { "onFinishTemporaryDetach() >>> ${view.hashCode()}" }
            view.draweeHolder?.run {
                onAttach()
                addDrawableCallback(view)
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    override fun onLowMemory() {
        if (Fresco.hasBeenInitialized()) {
            info("ImageImpl") { "onLowMemory() >>> " }
            memoryManager.clearMemoryCaches2()
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    override fun onStartTemporaryDetach(view: AsyncImageView) {
        if (Fresco.hasBeenInitialized()) {
            debug("ImageImpl") { "onStartTemporaryDetach() >>> ${view.hashCode()}" }
            view.draweeHolder?.run {
                onDetach()
                removeDrawableCallback()
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * Returns false when the view has no holder, so the event is treated as unconsumed.
     */
    override fun onTouchEvent(view: AsyncImageView, event: MotionEvent?): Boolean {
        if (Fresco.hasBeenInitialized()) {
            return view.draweeHolder?.onTouchEvent(event) ?: false
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
        return false
    }

    /**
     * Only levels at or above TRIM_MEMORY_MODERATE clear the memory caches. For example,
     * TRIM_MEMORY_RUNNING_LOW (10) is ignored, while TRIM_MEMORY_COMPLETE (80) clears them.
     */
    override fun onTrimMemory(level: Int) {
        if (Fresco.hasBeenInitialized()) {
            if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                info("ImageImpl") { "onTrimMemory() >>> level[$level]" }
                memoryManager.clearMemoryCaches2()
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    override fun pauseLoad() {
        // Acts only when the state actually changes, so repeated pause or resume calls are
        // harmless no-ops.
        if (!Fresco.getImagePipeline().isPaused) {
            Fresco.getImagePipeline().pause()
        }
    }

    override fun resumeLoad() {
        if (Fresco.getImagePipeline().isPaused) {
            Fresco.getImagePipeline().resume()
        }
    }

    /**
     * Reloads the last recorded URI with rotation applied. All three flags are false, so memory
     * and disk caching are disabled, tap-to-retry is off, no resize is requested and no listener
     * is notified. A view with no recorded URI is left unchanged.
     */
    override fun rotate(view: AsyncImageView, degrees: Int) {
        if (Fresco.hasBeenInitialized()) {
            val uri = view.getLastUri()
            uri?.let {
                realLoadUri(
                    it,
                    view,
                    RotationImageResizeConfig(
                        enlarge = false,
                        shrink = false,
                        crop = false,
                        rotationOptions = degrees.toRotationOptions(),
                        scaleType = null
                    ), null
                )
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * A scale type that the mapper does not recognize uses the overload without a scale, which
     * keeps the hierarchy's existing scaling for the failure image.
     */
    override fun setErrorHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        if (Fresco.hasBeenInitialized()) {
            view.draweeHolder?.getGenericHierarchy()?.let {
                val scale = ScaleTypeMapper.fromInt(scaleType)
                if (scale != null) {
                    it.setFailureImage(drawable, scale)
                } else {
                    it.setFailureImage(drawable)
                }
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * Unlike setErrorHolder, there is no initialization check here; the call takes effect only
     * when the view has a holder with a generic hierarchy.
     */
    override fun setPlaceHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        val type = ScaleTypeMapper.fromInt(scaleType)
        if (type != null) {
            view.draweeHolder?.getGenericHierarchy()?.run {
                setPlaceholderImage(
                    drawable,
                    type
                )
            }
        } else {
            view.draweeHolder?.getGenericHierarchy()?.run { setPlaceholderImage(drawable) }
        }
    }

    override fun setProgressBarDrawable(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        val type = ScaleTypeMapper.fromInt(scaleType)
        if (type != null) {
            view.draweeHolder?.getGenericHierarchy()?.run {
                setProgressBarImage(
                    drawable,
                    type
                )
            }
        } else {
            view.draweeHolder?.getGenericHierarchy()?.run { setProgressBarImage(drawable) }
        }
    }

    override fun setRetryHolder(view: AsyncImageView, drawable: Drawable?, scaleType: Int) {
        if (Fresco.hasBeenInitialized()) {
            view.draweeHolder?.getGenericHierarchy()?.let {
                val scale = ScaleTypeMapper.fromInt(scaleType)
                if (scale != null) {
                    it.setRetryImage(drawable, scale)
                } else {
                    it.setRetryImage(drawable)
                }
            }
        } else if (AppContextHolder.accessor.isDebug()){
            error("AsyncImageUtils", FrescoNotInitializedMessage)
        }
    }

    /**
     * With the view set as the drawable's callback, invalidation of the drawable during a fade or
     * a load redraws the view.
     */
    private fun <T : DraweeHierarchy> DraweeHolder<T>.addDrawableCallback(view: AppCompatImageView) {
        topLevelDrawable?.callback = view
    }

    /**
     * A null context gives a null TypedArray, and createHolder then skips attribute styling.
     */
    private fun Context?.parseTypeArray(attrs: AttributeSet?): TypedArray? =
        this?.obtainStyledAttributes(attrs, FeedbackConfig.draweeAttributes)

    private fun <T : DraweeHierarchy> DraweeHolder<T>.removeDrawableCallback() {
        topLevelDrawable?.callback = null
    }

    /**
     * The holder created here is the one that realLoadUri requires; without it, a load fails with
     * "fail to get holder".
     */
    override fun parseAttributes(view: AppCompatImageView, attributeSet: AttributeSet?) {
        createHolder(view, attributeSet)
    }

    /**
     * If the view has no generic hierarchy, out is left untouched.
     */
    override fun getActualImageBounds(view: AsyncImageView, out: RectF) {
        val actualHierarchy = view.draweeHolder?.hierarchy as? GenericDraweeHierarchy
        actualHierarchy?.getActualImageBounds(out)
    }

    override fun setActualScaleType(view: AsyncImageView, desc: Int) {
        val actualHierarchy = view.draweeHolder?.hierarchy as? GenericDraweeHierarchy
        // An unrecognized scale type is ignored and the current scale type is kept.
        ScaleTypeMapper.fromInt(desc)?.let { actualHierarchy?.setActualImageScaleType(it) }
    }

    override fun setFadeDuration(view: AsyncImageView, duration: Int) {
        val actualHierarchy = view.draweeHolder?.hierarchy as? GenericDraweeHierarchy
        // Negative durations are clamped to zero: for example, -200 becomes 0, which disables the
        // fade.
        actualHierarchy?.setFadeDuration(max(0, duration))
    }
}

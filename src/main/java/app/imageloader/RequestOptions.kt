/*
 * Holds per-request image options as nullable fields, where null means unset, changed through
 * chainable setters that return the concrete subclass via self(). apply merges another options
 * object in field by field, letting its set values win, and replaces the committed extra info.
 * Getters expose the raw values, including the live transformation list and extra info.
 */
package app.imageloader

import android.graphics.drawable.Drawable
import androidx.annotation.CheckResult
import androidx.annotation.DrawableRes
import app.image4.MmsInfo
import transformation.BaseBitmapTransform
import com.dalveren.core.imageloader.DecodeFormat
import com.dalveren.core.imageloader.DiskCacheStrategy
import com.dalveren.core.imageloader.ImageScaleType
import com.dalveren.core.imageloader.Priority
import kotlin.jvm.JvmOverloads

/**
 * @param <T> 子类的实现类型
 */
abstract class RequestOptions<T: RequestOptions<T>> {
    /**
     * Every option starts as null, meaning unset; apply relies on that to copy only what the other
     * instance has set.
     */
    private var placeholderId: Int? = null
    private var placeholderDrawable: Drawable? = null
    private var errorId: Int? = null
    private var errorDrawable: Drawable? = null
    private var fallbackResId: Int? = null
    private var fallbackDrawable: Drawable? = null
    private var overrideWidth: Int? = null
    private var overrideHeight: Int? = null
    private var width: Int? = null
    private var height: Int? = null
    private var scaleType: ImageScaleType? = null
    private var transformations: ArrayList<BaseBitmapTransform>? = null
    private var diskCacheStrategy: DiskCacheStrategy? = null
    private var onlyFromCache: Boolean? = null
    private var skipMemoryCache: Boolean? = null
    private var quality: Int? = null
    private var cacheKey: String? = null
    private var tag: String? = null
    private var decodeFormat: DecodeFormat? = null
    private var priority: Priority? = null
    private var rotationDegrees: Int? = null
    private var skipCache: Boolean? = null
    private var durationMs: Long? = null
    /**
     * Never reassigned; apply refills its committed values in place.
     */
    private val extraInfo = ExtraInfo()

    private var requestListener: MmsInfo? = null
    /**
     * Starts as false rather than null, so in apply the argument's value, false unless changed,
     * always replaces this one.
     */
    private var crossFadeEnabled: Boolean? = false

    /**
     * Unchecked cast returning this instance; it is correct only when each subclass names itself
     * as T, so chained setters keep the subclass type.
     */
    @Suppress("UNCHECKED_CAST")
    fun self(): T {
        return this as T
    }

    /**
     * The placeholder is held either as a resource id or as a drawable; each setter clears the
     * other form so only the latest choice remains.
     */
    @CheckResult
    fun setPlaceholderResId(@DrawableRes resourceId: Int): T {
        this.placeholderId = resourceId
        this.placeholderDrawable = null
        return self()
    }

    @CheckResult
    fun setPlaceholderDrawable(drawable: Drawable): T {
        this.placeholderDrawable = drawable
        this.placeholderId = null
        return self()
    }

    /**
     * Also clears errorId, so a drawable set here replaces any error id brought in by apply.
     */
    @CheckResult
    fun setErrorDrawable(drawable: Drawable): T {
        this.errorDrawable = drawable
        this.errorId = null
        return self()
    }

    @CheckResult
    fun setFallbackResId(@DrawableRes resourceId: Int): T {
        this.fallbackResId = resourceId
        this.fallbackDrawable = null
        return self()
    }

    /**
     * Stored apart from setTargetSize's width and height; neither setter touches the other pair.
     */
    @CheckResult
    fun setOverrideSize(width: Int, height: Int): T {
        overrideWidth = width
        overrideHeight = height
        return self()
    }

    @CheckResult
    fun setFallbackDrawable(drawable: Drawable): T {
        fallbackDrawable = drawable
        fallbackResId = null
        return self()
    }

    @CheckResult
    fun setDiskCacheStrategy(strategy: DiskCacheStrategy): T {
        diskCacheStrategy = strategy
        return self()
    }

    /**
     * Sets only skipCache, a flag separate from diskCacheStrategy and skipMemoryCache.
     */
    @CheckResult
    fun skipDiskCache(): T {
        skipCache = true
        return self()
    }

    /**
     * centerCrop, centerInside and fitCenter all write the one scaleType field, so the last call
     * wins.
     */
    @CheckResult
    fun centerCrop(): T {
        scaleType = ImageScaleType.CENTER_CROP
        return self()
    }

    @CheckResult
    fun centerInside(): T {
        scaleType = ImageScaleType.CENTER_INSIDE
        return self()
    }

    /**
     * JvmOverloads also emits a no-argument overload for Java callers, which stores 0.
     */
    @CheckResult
    @JvmOverloads
    fun setDuration(durationMs: Long = 0): T {
        this.durationMs = durationMs
        return self()
    }

    @CheckResult
    fun setDecodeFormat(format: DecodeFormat): T {
        decodeFormat = format
        return self()
    }

    /**
     * Each non-null value of the argument replaces this one and each null keeps the current value.
     * Example: this has placeholderId 5 and the argument only a placeholder drawable, so afterward
     * both the id 5 and the drawable are set. tag and cacheKey are not copied.
     */
    @CheckResult
    fun apply(requestOptions: RequestOptions<*>): T {
        placeholderId = requestOptions.placeholderId ?: placeholderId
        placeholderDrawable = requestOptions.placeholderDrawable ?: placeholderDrawable
        errorId = requestOptions.errorId ?: errorId
        errorDrawable = requestOptions.errorDrawable ?: errorDrawable
        fallbackResId = requestOptions.fallbackResId ?: fallbackResId
        fallbackDrawable = requestOptions.fallbackDrawable ?: fallbackDrawable
        overrideWidth = requestOptions.overrideWidth ?: overrideWidth
        overrideHeight = requestOptions.overrideHeight ?: overrideHeight
        width = requestOptions.width ?: width
        height = requestOptions.height ?: height

        crossFadeEnabled = requestOptions.crossFadeEnabled ?: crossFadeEnabled
        scaleType = requestOptions.scaleType ?: scaleType
        diskCacheStrategy = requestOptions.diskCacheStrategy ?: diskCacheStrategy
        onlyFromCache = requestOptions.onlyFromCache ?: onlyFromCache
        skipMemoryCache = requestOptions.skipMemoryCache ?: skipMemoryCache
        quality = requestOptions.quality ?: quality

        decodeFormat = requestOptions.decodeFormat ?: decodeFormat
        // A copy of the argument's list is assigned, so the argument's list is not shared.
        transformations = requestOptions.transformations?.let { ArrayList(it) } ?: transformations
        priority = requestOptions.priority ?: priority
        rotationDegrees = requestOptions.rotationDegrees ?: rotationDegrees
        skipCache = requestOptions.skipCache ?: skipCache

        durationMs = requestOptions.durationMs ?: durationMs

        // Committed extra values are replaced, not merged: clearing drops keys the argument lacks
        // before its committed entries are copied; pending values on either side are untouched.
        extraInfo.clearValues()
        extraInfo.mergeFrom(requestOptions.extraInfo)

        requestListener = requestOptions.requestListener ?: requestListener
        return self()
    }

    @CheckResult
    fun setTargetSize(width: Int, height: Int): T {
        this.width = width
        this.height = height
        return self()
    }

    @CheckResult
    fun setPriority(priority: Priority): T {
        this.priority = priority
        return self()
    }

    @CheckResult
    fun setSkipMemoryCache(skip: Boolean): T {
        skipMemoryCache = skip
        return self()
    }

    @CheckResult
    fun fitCenter(): T {
        scaleType = ImageScaleType.FIT_CENTER
        return self()
    }

    @CheckResult
    fun onlyFromCache(onlyFromCache: Boolean): T {
        this.onlyFromCache = onlyFromCache
        return self()
    }

    /**
     * Creates the list on first use and appends in call order; duplicates are kept, and an empty
     * call still leaves an empty list.
     */
    @CheckResult
    fun addTransformations(vararg transformations: BaseBitmapTransform): T {
        if (this.transformations == null) {
            this.transformations = ArrayList()
        }
        this.transformations!!.addAll(transformations)
        return self()
    }

    fun getFallbackDrawable(): Drawable? {
        return fallbackDrawable
    }

    fun getFallbackResId(): Int? {
        return fallbackResId
    }

    fun getPriority(): Priority? {
        return priority
    }

    fun getRotation(): Int? {
        return rotationDegrees
    }

    fun getScaleType(): ImageScaleType? {
        return scaleType
    }

    fun getSkipMemoryCache(): Boolean? {
        return skipMemoryCache
    }


    fun getCrossFadeEnabled(): Boolean? {
        return crossFadeEnabled
    }

    fun getQuality(): Int? {
        return quality
    }

    /**
     * Returns the stored list itself, so a caller's changes alter these options.
     */
    fun getTransformations(): ArrayList<BaseBitmapTransform>? {
        return transformations
    }

    /**
     * Not chainable like the other setters; passing null clears the listener.
     */
    fun setRequestListener(listener: MmsInfo?) {
        requestListener = listener
    }

    fun getOnlyFromCache(): Boolean? {
        return onlyFromCache
    }

    fun getErrorId(): Int? {
        return errorId
    }

    fun getErrorDrawable(): Drawable? {
        return errorDrawable
    }

    fun getPlaceholderId(): Int? {
        return placeholderId
    }

    fun getPlaceholderDrawable(): Drawable? {
        return placeholderDrawable
    }

    fun getSkipCache(): Boolean? {
        return skipCache
    }

    fun getDiskCacheStrategy(): DiskCacheStrategy? {
        return diskCacheStrategy
    }

    fun getWidth(): Int? {
        return width
    }

    fun getHeight(): Int? {
        return height
    }

    fun getTag(): String? {
        return tag
    }

    fun getCacheKey(): String? {
        return cacheKey
    }

    fun getDecodeFormat(): DecodeFormat? {
        return decodeFormat
    }

    fun getDuration(): Long? {
        return durationMs
    }

    fun getRequestListener(): MmsInfo? {
        return requestListener
    }

    fun getOverrideHeight(): Int? {
        return overrideHeight
    }

    fun getOverrideWidth(): Int? {
        return overrideWidth
    }

    /**
     * Returns the live instance; values put through it go to its pending map, which apply does not
     * carry across.
     */
    fun getExtraInfo(): ExtraInfo {
        return extraInfo
    }
}

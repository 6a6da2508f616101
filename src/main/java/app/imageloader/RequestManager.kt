/*
 * Hands out typed image request builders that share one config bundle, context and engine, and
 * sends clear, pause and resume to the engine with the same context. Each as-call builds a new
 * ImageRequestBuilder2 for the requested resource class. The load helpers all start from the
 * Drawable builder.
 */
package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.CheckResult
import app.config.ConfigBundle
import com.dalveren.core.imageloader.DiskCacheStrategy
import com.dalveren.core.imageloader.Priority
import imagetarget.Target2
import java.io.File

class RequestManager(
    private val baseContext: ConfigBundle,
    private val context: Context,
    private val engine: ImageLoadEngine
) {

    @CheckResult
    fun <ResourceType> asType(resourceClass: Class<ResourceType>): ImageRequestBuilder2<ResourceType> {
        return ImageRequestBuilder2(baseContext, context, engine, resourceClass)
    }

    @CheckResult
    fun asBitmap(): ImageRequestBuilder2<Bitmap> {
        return asType(Bitmap::class.java)
    }

    @CheckResult
    fun asDrawable(): ImageRequestBuilder2<Drawable> {
        return asType(Drawable::class.java)
    }

    @CheckResult
    fun asFile(): ImageRequestBuilder2<File> {
        // File results skip the memory cache, and downloadOnly builds on this builder.
        return asType(File::class.java).setSkipMemoryCache(true)
    }

    /**
     * Cancels the target through the engine, passing this manager's context.
     */
    fun clear(target: Target2<*>) {
        engine.cancel(target, context)
    }

    @CheckResult
    fun downloadOnly(): ImageRequestBuilder2<File> {
        // Adds the shared defaults on top: data-only disk caching, low priority and a skipped
        // memory cache.
        return asFile().apply(defaultOptions)
    }

    /**
     * Passes bizId, imageId and suffix to setIxdeVia; suffix may be null.
     */
    fun loadWithId(bizId: Int, imageId: String, suffix: String?): ImageRequestBuilder2<Drawable> {
        return asDrawable().setIxdeVia(bizId, imageId, suffix)
    }

    /**
     * The model may be null and is handed to the builder as given.
     */
    fun loadModel(model: Any?): ImageRequestBuilder2<Drawable> {
        return asDrawable().loadModel(model)
    }

    fun loadUrl(url: String?): ImageRequestBuilder2<Drawable> {
        return asDrawable().loadUrl(url)
    }

    fun pauseRequests() {
        engine.pause(context)
    }

    fun resumeRequests() {
        engine.resume(context)
    }

    companion object {
        /**
         * Built once on first use and then shared by every RequestManager instance.
         */
        private val defaultOptions: RequestOptions2 by lazy {
            RequestOptions2()
                .setDiskCacheStrategy(DiskCacheStrategy.DATA)
                .setPriority(Priority.LOW)
                .setSkipMemoryCache(true)
        }
    }
}

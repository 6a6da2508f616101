/*
 * Wires image-loading telemetry. registerCallbacks installs one NetworkListener on
 * ImageLoaderGlobal, and that listener turns each network, disk and decode event into a call on
 * GlideImageCollector, MemoryCacheCollector, DiskCacheCollector, DecodeListenerWrapper,
 * RequestTracer or ResponseCache. ImageInfo2 results come back through dispatchImageInfo, which
 * fans them out to the listeners added with addListener. bindMemoryCache and clearCacheDir hand
 * Glide's memory cache and a cache directory to ImageCacheManager.
 */
package app.image.glide

import android.graphics.Bitmap
import app.context4.AppContextHolder
import app.imageloader.ExtraInfo
import app.network.callback.ImageInfoListener
import app.network.callback.NetworkListener
import app.responsecache.ResponseCache
import com.bumptech.glide.load.engine.cache.MemoryCache
import image.cache.ImageCacheManager
import imagecache.RequestTracer
import image.monitor.ImageInfo2
import okhttp3.Request
import okhttp3.Response
import com.bumptech.glide.load.resource.gif.GifDrawable
import app.image.collector.DecodeListenerWrapper
import app.image.collector.DiskCacheCollector
import app.image.collector.GlideImageCollector
import app.image.collector.MemoryCacheCollector
import app.monitor.ImageLoaderGlobal
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

object GlideApmManager {
    /**
     * Keyed by the listener's class, so adding a second listener of the same class replaces the
     * first instead of adding another. The ConcurrentHashMap lets listeners be added while a
     * dispatch iterates.
     */
    private val listeners: MutableMap<Class<*>, ImageInfoListener?> = ConcurrentHashMap()
    @JvmStatic
    fun addListener(listener: ImageInfoListener?) {
        if (listener == null) {
            return
        }
        val key: Class<*> = listener.javaClass
        listeners[key] = listener
    }

    /**
     * Listeners are called in hash order, not insertion order, and a listener added during a
     * dispatch may or may not see this image.
     */
    fun dispatchImageInfo(imageInfo: ImageInfo2) {
        listeners.entries.forEach{
            it.value?.onImageInfo(imageInfo)
        }

    }

    /**
     * Each event maps to exactly one collector call, and the pairing follows the code rather than
     * the method names: a retry ends a memory load, a cancel starts one, and a request end starts
     * the download. onTimeRecorded ends a disk load and onResponseTime starts one.
     */
    private val callbacks: NetworkListener = object : NetworkListener {
        override fun onPageEnter(url: String, pageName: String) {
            GlideImageCollector.requestStart(url, pageName)
        }

        override fun onRequestBuilt(builder: Request.Builder) {
            RequestTracer.trace(builder)
        }

        override fun onRequestStart(model: String, requestUUid: String?) {
            GlideImageCollector.markPreFetch(model)
        }

        override fun onRequestSize(model: String, requestUUid: String?, width: Int, height: Int) {
            GlideImageCollector.optimalSize(model, width, height)
        }

        override fun onRequestRetry(model: String, requestUUid: String?) {
            MemoryCacheCollector.memoryLoadEnd(model)
        }

        override fun onRequestCancel(model: String, requestUUid: String?) {
            MemoryCacheCollector.memoryLoadStart(model)
        }

        override fun onRequestEnd(model: String, requestUUid: String?) {
            GlideImageCollector.downloadStart(model)
        }

        override fun onRequestFailed(
            url: String?,
            fail: Boolean,
            error: String?,
            response: Response?,
            ioException: IOException?
        ) {
            // fail becomes 1 or 0, and the Response is not forwarded because null goes in its
            // place.
            GlideImageCollector.downloadEnd(url, if (fail) 1 else 0, error, null, ioException)
        }

        override fun onTimeRecorded(model: String, end: Long) {
            DiskCacheCollector.diskLoadEnd(model, end)
        }

        override fun onResponseTime(model: String, start: Long) {
            DiskCacheCollector.diskLoadStart(model, start)
        }

        // A response is kept under its stream's hash only until onStreamClosed evicts it with the
        // same key.
        override fun onResponse(streamHashCode: Long, response: Response) {
            ResponseCache.put(streamHashCode, response)
        }

        override fun onStreamClosed(streamHashCode: Long) {
            ResponseCache.evict(streamHashCode)
        }

        // These getters hand the loader the Glide option keys and ApmRequestListener; startInfo
        // yields extraInfoKey, and extraInfo yields the listener itself.
        override val networkInfo: Any
            get() = GlideCacheKeys.urlKey

        override val pageInfo: Any
            get() = GlideCacheKeys.sourceUrlKey

        override val extraInfo: Any
            get() = ApmRequestListener

        override val startInfo: Any
            get() = GlideCacheKeys.extraInfoKey

        override fun onImageLoaded(
            url: String?,
            sourceUrl: String?,
            bitmap: Bitmap?,
            drawable: Any?,
            fail: Boolean,
            error: String?
        ) {
            // drawable is cast without a check, so callers must pass null or a GifDrawable; any other type
            // throws ClassCastException.
            DecodeListenerWrapper.onDecodeEnd(
                url,
                sourceUrl,
                bitmap,
                drawable as GifDrawable?,
                if (fail) 1 else 0,
                error
            )
        }
        override fun onImageSize(
            url: String?,
            imageType: String?,
            viewWidth: Int,
            viewHeight: Int,
            imageWidth: Int,
            imageHeight: Int,
            extraInfo: Any?
        ) {
            // Any extraInfo that is not an ExtraInfo is passed on as null.
            DecodeListenerWrapper.onDecodeStart(
                url,
                imageType,
                viewWidth,
                viewHeight,
                imageWidth,
                imageHeight,
                if (extraInfo is ExtraInfo) extraInfo else null
            )
        }
    }




    @JvmStatic
    fun registerCallbacks() {
        // Assigning replaces whatever listener ImageLoaderGlobal held, and no event reaches the
        // collectors before this runs.
        ImageLoaderGlobal.getInstance().networkListener = callbacks
    }

    fun bindMemoryCache(memoryCache: MemoryCache?) {
        memoryCache?.let { ImageCacheManager.setCache(it) }
    }

    /**
     * Nothing is deleted here. It picks the internal or external cache dir and appends
     * imageCacheDirName, so cacheDir plus "images" gives <cacheDir>/images. It does nothing when
     * there is no context or no external cache dir.
     */
    fun clearCacheDir(internal: Boolean, imageCacheDirName: String) {
        var cacheDir: File? = null
        if (internal) {
            cacheDir = AppContextHolder.getContext()?.cacheDir
        } else {
            val context = AppContextHolder.getContext()
            if (context != null) {
                cacheDir = context.externalCacheDir
            }
        }
        if (cacheDir != null) {
            ImageCacheManager.setCacheDir(File(cacheDir, imageCacheDirName))
        }
    }
}

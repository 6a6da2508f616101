/*
 * Turns the app's image requests into Glide loads. Each ImageRequest2 goes through
 * buildImageRequest in three stages. First, image-id info is resolved to URLs. Second, the
 * interceptor chain may rewrite the URL for a target size. Third, the request is translated into a
 * Glide RequestBuilder with placeholders, caching, transformations, transitions and key-coder
 * options. The builder is then preloaded, fetched synchronously, or loaded into an ImageView or a
 * Target2. The overridden entry points submit, pause, resume, loadInto, loadIntoTarget and cancel
 * catch every exception, log it and pass it to the global error listener. clearMemory, loadSync,
 * preload and buildRequest let exceptions reach the caller. The Glide instance, disk-cache watcher
 * and target map are created lazily, while pageTracker is read once at construction.
 */
package app.image2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import app.config.ConfigBundle
import app.imageloader.DataFetcher
import app.imageloader.ImageLoadEngine
import app.imageloader.ImageLoaderConfig
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageRequest2
import app.imageloader.InterceptorRequest
import app.imageloader.UrlWithHeaders
import app.imageloader2.DataSourceMapper
import app.imageloader2.DiskCacheWatcher
import app.imageloader2.MergedImageLoaderConfig as GlideEngineConfig
import app.image2.ImageLoaderConfig as ApmGlideListener
import app.image2.ImageLoaderManager as FeedbackConfig
import app.imageloader2.GlideFactory
import app.log.ErrorLogger
import elrovio.ModelWrapper
import app.monitor.DebugLogger
import app.monitor.ImageLoaderGlobal
import app.target.ImageViewReadyTarget
import app.target.ReadyCallbackTarget
import app.target.TransformationAdapter
import app.target2.PlaceholderTarget
import transformation.CenterCropMarker
import transformation.CenterInsideMarker
import transformation.FitCenterMarker
import imagetarget.ImageViewTarget
import imagetarget.Target2
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.dalveren.core.imageloader.DecodeFormat
import com.dalveren.core.imageloader.DiskCacheStrategy
import com.dalveren.core.imageloader.ImageScaleType
import com.dalveren.core.imageloader.Priority
import mms.image.MMSImgScheduler
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ExecutionException

/**
 * listener supplies the key coders used in buildRequest and is passed on when a Glide instance is
 * obtained. A null config selects the shared Glide instance rather than a dedicated one.
 * baseContext.id is the id sent with every view-tracking report.
 */
class GlideEngine(
    private val appContext: Context,
    private val listener: ApmGlideListener?,
    private val config: ImageLoaderConfig?,
    private val baseContext: ConfigBundle,
) : ImageLoadEngine {
    /**
     * Built on the first glide() call. With no config, the Glide instance comes from the
     * FeedbackConfig singleton for this context and listener, so engines without a config share
     * it. Otherwise GlideFactory builds an instance from this engine's own config.
     */
    private val requestManager: Glide by lazy {
        return@lazy if (config == null) FeedbackConfig.getInstance(
            appContext,
            listener
        ).glide
        else GlideFactory.createGlide(appContext, listener, config, baseContext)
    }

    /**
     * Combines this engine's config with the global ImageLoaderManager.config at construction, so
     * later changes to the global config are not seen here. Its interceptorChain turns on size
     * rewriting and page-name reporting. Its enabledFlag and diskCacheConfig decide imageCache.
     */
    private val pageTracker = GlideEngineConfig(config, ImageLoaderManager.config)

    /**
     * Null unless enabledFlag is exactly true. A null or empty diskCacheName falls back to the
     * shared diskCacheStore; a non-empty name gets its own watcher. isBlocked only consults this
     * watcher when it is non-null.
     */
    private val imageCache: DiskCacheWatcher? by lazy {
        if (pageTracker.enabledFlag == true) {
            if (pageTracker.diskCacheConfig?.diskCacheName?.isNotEmpty() == true) {
                DiskCacheWatcher(appContext, pageTracker.diskCacheConfig?.diskCacheName!!)
            } else FeedbackConfig.getInstance(
                appContext,
                listener
            ).diskCacheStore
        } else null
    }

    /**
     * Holds one Glide target per Target2 so that repeated loads into the same Target2 reuse it.
     * Keys are weak, so an entry disappears once the caller drops its Target2. Values are weak
     * too, so get() can return null and a new Glide target is then made. WeakHashMap is not
     * synchronized, so the synchronized wrapper is used only when useSafeReferenceMap is true.
     */
    private val targetMap: MutableMap<Target2<*>, WeakReference<Target<*>>> by lazy {
        return@lazy if (config?.useSafeReferenceMap == true)
            Collections.synchronizedMap(WeakHashMap())
        else
            WeakHashMap()
    }

    /**
     * No ImageView is passed, so size rewriting can use only the request's explicit optimal width
     * and height. Exceptions thrown while building propagate to the caller; submit is the wrapper
     * that contains them. The returned PreviewTarget wraps Glide's preload target.
     */
    fun <TranscodeType> preload(
        request: ImageRequest2<TranscodeType>,
    ): Target2<TranscodeType> {
        // Start is reported before the builder is built, so a build that throws leaves a start
        // with no matching complete or failed report.
        notifyStart(
            request,
            ImageLoaderManager.listeners,
            null
        )

        val requestBuilder = buildImageRequest(request).addListener(object : RequestListener<TranscodeType> {
            override fun onResourceReady(
                resource: TranscodeType & Any,
                model: Any,
                target: Target<TranscodeType>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Only the global ImageLoaderManager.listeners are told here; the request's own
                // listeners were already added inside buildRequest, and run first.
                notifyComplete(
                    request,
                    ImageLoaderManager.listeners,
                    null
                )
                // Returning false lets Glide go on and deliver the resource to the target as
                // usual.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<TranscodeType>,
                isFirstResource: Boolean
            ): Boolean {
                notifyFailed(
                    request,
                    ImageLoaderManager.listeners,
                    null
                )
                return false
            }
        })
        // The model is read after all rewriting, so the log and the network report carry the final
        // URL or ModelWrapper rather than the caller's original source.
        val model = requestBuilder.model
        DebugLogger.log("[ImageLoader] Preload:$model timeStamp:${System.currentTimeMillis()}")
        ImageLoaderGlobal.getInstance().networkListener?.onRequestStart(model.toString(), null)
        return PreviewTarget(requestBuilder.preload())
    }

    /**
     * Every failure, even one while building, returns a PlaceholderTarget, so callers always
     * receive a Target2 they can later pass to cancel.
     */
    override fun <TranscodeType> submit(request: ImageRequest2<TranscodeType>): Target2<TranscodeType> {
        return try {
            preload(request)
        } catch (e: Exception) {
            ErrorLogger.logError("GlideEngine", e)
            ImageLoaderManager.errorListener?.onError(e)
            PlaceholderTarget()
        }
    }

    /**
     * Pauses only the Glide RequestManager for this context; resume must be called with the same
     * context to restart those requests.
     */
    override fun pause(context: Context) {
        try {
            glide().getRequestManager(context).pauseRequests()
        } catch (e: Exception) {
            ErrorLogger.logError("GlideEngine", e)
            ImageLoaderManager.errorListener?.onError(e)
        }
    }

    override fun <TranscodeType> loadInto(imageView: ImageView, request: ImageRequest2<TranscodeType>) {
        try {
            loadIntoView(imageView, request)
        } catch (e: Exception) {
            ErrorLogger.logError("GlideEngine", e)
            ImageLoaderManager.errorListener?.onError(e)
        }
    }

    override fun resume(context: Context) {
        try {
            glide().getRequestManager(context).resumeRequests()
        } catch (e: Exception) {
            ErrorLogger.logError("GlideEngine", e)
            ImageLoaderManager.errorListener?.onError(e)
        }
    }

    /**
     * A PreviewTarget is given the context's RequestManager through attach. Any other target is
     * removed from targetMap, so the next loadIntoTarget builds a fresh Glide target. The removed
     * target is then cleared. When the Target2 was never loaded, or its weak reference is gone,
     * clear receives null, and Glide ignores a null target.
     */
    override fun cancel(target: Target2<*>, context: Context) {
        try {
            if (target is PreviewTarget<*>) {
                target.attach(glide().getRequestManager(context))
            } else {
                glide().getRequestManager(context).clear(targetMap.remove(target)?.get())
            }
        } catch (e: Exception) {
            ErrorLogger.logError("GlideEngine", e)
            ImageLoaderManager.errorListener?.onError(e)
        }
    }

    override fun <TranscodeType> loadIntoTarget(target: Target2<TranscodeType>, request: ImageRequest2<TranscodeType>) {
        try {
            loadIntoTarget2(target, request)
        } catch (e: Exception) {
            ErrorLogger.logError("GlideEngine", e)
            ImageLoaderManager.errorListener?.onError(e)
        }
    }

    /**
     * Not wrapped in try/catch. Glide.clearMemory asserts the main thread, so calling it from
     * another thread throws to the caller.
     */
    override fun clearMemory() {
        glide().clearMemory()
    }

    /**
     * Blocks on Glide's future until the load finishes; a failed load surfaces as
     * ExecutionException. Glide rejects get() on the main thread for an unfinished request. None
     * of the global start, complete or failed notifications are sent from here.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun <TranscodeType> loadSync(request: ImageRequest2<TranscodeType>): TranscodeType {
        return buildImageRequest(request).submit().get()
    }

    /**
     * Translates one ImageRequest2 into a Glide builder without touching its sources. Callers
     * normally reach it through buildImageRequest, which rewrites the sources first. Each optional
     * field is applied only when non-null. Exceptions, such as an unsupported cross-fade,
     * propagate.
     */
    @SuppressLint("CheckResult")
    public fun <TranscodeType> buildRequest(request: ImageRequest2<TranscodeType>): RequestBuilder<TranscodeType> {
        // Headers from UrlWithHeaders travel as GlideUrl LazyHeaders; null headers give an empty
        // header set. A GlideUrl's cache key is its URL alone, so headers do not split the cache.
        // Any other source type is loaded as it is.
        val finalSource = if (request.finalSource is UrlWithHeaders) {
            val source = request.finalSource as UrlWithHeaders
            val headers = LazyHeaders.Builder().apply {
                source.getHeaders()?.forEach {
                    addHeader(it.key, it.value)
                }
            }.build()
            GlideUrl(source.url, headers)
        } else request.finalSource

        // The transcode class fixes the resource type that listeners and targets receive, for
        // example Bitmap or Drawable.
        val requestBuilder =
            glide()
                .getRequestManager(request.context)
                .`as`(request.transcodeClass)

        // Both values are set only as a pair, as strings, in memory-only options. Memory options
        // do not change the disk cache key.
        if (request.optimalWidth != null && request.optimalHeight != null) {
            requestBuilder.options.set(
                Option.memory<String>("optimalWidth"),
                request.optimalWidth.toString()
            )
            requestBuilder.options.set(
                Option.memory<String>("optimalHeight"),
                request.optimalHeight.toString()
            )
        }

        // The custom DataFetcher is used only when its modelClass is the source's class or a
        // supertype, and handles() accepts the source. The wrapper receives the raw finalSource,
        // not the GlideUrl conversion.
        if (request.modelLoader != null
            && request.finalSource != null
            && request.modelLoader?.modelClass?.isAssignableFrom(request.finalSource?.javaClass) == true
            && (request.modelLoader as DataFetcher<Any>).handles(request.finalSource!!)
        ) {
            requestBuilder.load(
                ModelWrapper(request.modelLoader as DataFetcher<Any>, request.finalSource!!)
            )
        } else {
            requestBuilder.load(finalSource)
            // The warning compares classes exactly. If modelClass is CharSequence, the source is a
            // String and handles() returns false, the load falls back and the warning is logged.
            // If the classes match but handles() returns false, the load falls back silently.
            if (request.modelLoader != null
                && request.modelLoader?.modelClass != request.finalSource?.javaClass
            ) {
                ErrorLogger.logWarning(
                    "GlideEngine",
                    "Mismatch ModelLoader: Loading source [${request.finalSource}] with type [${request.finalSource?.javaClass}] is not match with model loader [${request.modelLoader?.modelClass}]"
                )
            }
        }

        // Glide starts this second model as its own request only if the main load fails.
        request.errorSource?.let {
            requestBuilder.error(it)
        }

        // The thumbnail goes through buildRequest rather than buildImageRequest, so it gets no
        // image-id or size rewriting. Its own thumbnailRequest recurses the same way.
        request.thumbnailRequest?.let {
            val thumbnailRequestBuilder =
                buildRequest(it)
            requestBuilder.thumbnail(thumbnailRequestBuilder)
        }

        request.placeholderId?.let {
            requestBuilder.placeholder(it)
        }

        // In Glide, setting a placeholder drawable clears an earlier placeholder resource id. When
        // both are present, the drawable therefore wins; the error and fallback pairs below follow
        // the same rule.
        request.placeholderDrawable?.let {
            requestBuilder.placeholder(it)
        }

        request.errorId?.let {
            requestBuilder.error(it)
        }

        request.errorDrawable?.let {
            requestBuilder.error(it)
        }

        // Glide shows the fallback when the model itself is null, instead of attempting a load.
        request.fallbackId?.let {
            requestBuilder.fallback(it)
        }

        request.fallbackDrawable?.let {
            requestBuilder.fallback(it)
        }

        // Applied only when a width is given; a missing height becomes 0. For example, width 200
        // with no height gives override(200, 0).
        request.overrideWidth?.let {
            requestBuilder.override(it, request.overrideHeight ?: 0)
        }

        request.scaleType?.let {
            when (it) {
                ImageScaleType.FIT_CENTER -> requestBuilder.fitCenter()
                ImageScaleType.CENTER_CROP -> requestBuilder.centerCrop()
                ImageScaleType.CENTER_INSIDE -> requestBuilder.centerInside()
            }
        }

        request.diskCacheStrategy?.let {
            when (it) {
                DiskCacheStrategy.NONE -> requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                DiskCacheStrategy.DATA -> requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                DiskCacheStrategy.RESOURCE -> requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                DiskCacheStrategy.ALL -> requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                // The app's DEFAULT maps to Glide's AUTOMATIC strategy.
                DiskCacheStrategy.DEFAULT -> requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
            }
        }

        request.onlyRetrieveFromCache?.let {
            requestBuilder.onlyRetrieveFromCache(it)
        }

        request.skipMemoryCache?.let {
            requestBuilder.skipMemoryCache(it)
        }

        request.timeoutMs?.let {
            requestBuilder.timeout(it)
        }

        request.decodeFormat?.let {
            when (it) {
                DecodeFormat.PREFER_RGB_565 -> requestBuilder.format(
                    com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                )
                DecodeFormat.PREFER_ARGB_8888 -> requestBuilder.format(
                    com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }
        }

        request.priority?.let {
            when (it) {
                Priority.LOW -> requestBuilder.priority(com.bumptech.glide.Priority.LOW)
                Priority.NORMAL -> requestBuilder.priority(com.bumptech.glide.Priority.NORMAL)
                Priority.HIGH -> requestBuilder.priority(com.bumptech.glide.Priority.HIGH)
                Priority.IMMEDIATE -> requestBuilder.priority(com.bumptech.glide.Priority.IMMEDIATE)
            }
        }

        request.rotationDegrees?.let {
            requestBuilder.transform(Rotate(it))
        }

        // An empty list is ignored, and a single entry is passed to TransformationAdapter as it
        // is. With two or more entries, marker objects become Glide's built-in scale
        // transformations and every other entry is adapted. The results are then chained in list
        // order, so [CenterCropMarker, custom] runs CenterCrop() first and then the adapted custom
        // transformation.
        request.transformations?.takeIf { it.size >= 1 }?.run {
            if (size == 1) {
                val transformation = get(0)
                requestBuilder.transform(TransformationAdapter(transformation))
            } else {
                val elements = arrayListOf<Transformation<Bitmap>>()
                forEach {
                    elements += if (it == CenterCropMarker) {
                        CenterCrop()
                    } else if (it == CenterInsideMarker) {
                        CenterInside()
                    } else if (it == FitCenterMarker) {
                        FitCenter()
                    } else {
                        TransformationAdapter(it)
                    }
                }
                requestBuilder.transform(MultiTransformation(elements))
            }
        }

        // This listener is added before any listener added by preload, loadIntoView or
        // loadIntoTarget2, so the request's own listeners are told first. They run in a fixed
        // order: tracking listeners, then V2 listeners, then plain listeners. Glide's DataSource
        // is mapped to the app's type for the first two groups.
        requestBuilder.addListener(object : RequestListener<TranscodeType> {
            override fun onResourceReady(
                resource: TranscodeType & Any,
                model: Any,
                target: Target<TranscodeType>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Play GIFs with their own loop count
                if (resource is GifDrawable) {
                    resource.setLoopCount(0)
                }
                request.trackingRequestListeners?.forEach {
                    it.onResourceReady(resource, model, DataSourceMapper.toAppDataSource(dataSource), isFirstResource)
                }
                request.requestListenerV2s?.forEach {
                    it.onResourceReady(resource, model, DataSourceMapper.toAppDataSource(dataSource), isFirstResource)
                }
                request.requestListeners?.forEach {
                    it.onResourceReady(resource)
                }
                return false
            }

            // Failures fan out in the same order. Plain listeners receive only the exception,
            // which Glide may pass as null.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<TranscodeType>,
                isFirstResource: Boolean
            ): Boolean {
                request.trackingRequestListeners?.forEach {
                    it.onLoadFailed(e, model, isFirstResource)
                }
                request.requestListenerV2s?.forEach {
                    it.onLoadFailed(e, model, isFirstResource)
                }
                request.requestListeners?.forEach {
                    it.onLoadFailed(e)
                }
                return false
            }
        })

        if (request.dontAnimate == true) {
            requestBuilder.dontAnimate()
        }

        // A Bitmap transcode class uses BitmapTransitionOptions, and Drawable or any subclass uses
        // DrawableTransitionOptions. Any other class, File for example, throws
        // UnsupportedOperationException out of buildRequest. For example, 300 with a Drawable
        // transcode class gives a 300 ms cross-fade.
        request.crossFadeDurationMs?.let {
            val durationMs = it.toLong()
            if (Bitmap::class.java.isAssignableFrom(request.transcodeClass)) {
                requestBuilder.transition(
                    BitmapTransitionOptions()
                        .crossFade(
                            DrawableCrossFadeFactory.Builder(durationMs.toInt())
                                .setCrossFadeEnabled(true)
                        ) as TransitionOptions<*, TranscodeType>
                )
            } else if (Drawable::class.java.isAssignableFrom(request.transcodeClass)) {
                requestBuilder.transition(
                    DrawableTransitionOptions()
                        .crossFade(
                            DrawableCrossFadeFactory.Builder(durationMs.toInt())
                                .setCrossFadeEnabled(true)
                        ) as TransitionOptions<*, TranscodeType>
                )
            } else {
                throw unsupportedCrossFade(request.transcodeClass)
            }
        }

        // Runs only when the listener provides a size key coder and the request carries extraInfo;
        // the value is stored under that coder.
        listener?.getSizeKeyCoder()?.let { keyCoder ->
            request.extraInfo?.let {
                requestBuilder.set(keyCoder, it)
            }
        }

        // The string is taken from the converted source, so a UrlWithHeaders contributes its
        // GlideUrl string. A source of any other type, such as a File, stores nothing.
        listener?.getFileKeyCoder()?.let { keyCoder ->
            val sourceUrl = when (finalSource) {
                is GlideUrl -> finalSource.toStringUrl()
                is String -> finalSource
                is Uri -> finalSource.toString()
                else -> null
            }
            sourceUrl?.let {
                requestBuilder.set(keyCoder, it)
            }
        }

        listener?.getUrlKeyCoder()?.let { urlKeyCoder ->
            val sourceString = if (request.mmsInfo != null) {
                "param://?imageid=${request.mmsInfo?.imageId ?: ""}&bizid=${request.mmsInfo?.bizId}&suffix=${request.mmsInfo?.suffix ?: ""}"
            } else {
                resolveSource(request.originalSource)
            }
            sourceString?.let { requestBuilder.set(urlKeyCoder, it) }
        }
        return requestBuilder
    }

    /**
     * The order matters. Image-id resolution runs first so that applyOptimalSize sees the fetched
     * http URL and can rewrite it. Only after both rewrites is the request translated into a Glide
     * builder.
     */
    private fun <TranscodeType> buildImageRequest(
        request: ImageRequest2<TranscodeType>,
        imageView: ImageView? = null
    ): RequestBuilder<TranscodeType> {
        val request1 = applyImageIdUrls(request)
        val request2 = applyOptimalSize(request1, imageView)
        return buildRequest(request2)
    }

    /**
     * Returns the exception instead of throwing it, so that the call site's throw is visible in
     * buildRequest. Anonymous and local classes have no canonical name, so their toString() is
     * used.
     */
    private fun unsupportedCrossFade(transcodeClass: Class<*>): Throwable {
        val transcodeClassName = transcodeClass.canonicalName ?: transcodeClass.toString()
        return UnsupportedOperationException(".crossFade() is not supported for $transcodeClassName")
    }

    /**
     * Handles only the four URL-like types; a File, resource id or ModelWrapper gives null.
     */
    private fun resolveSource(source: Any?): String? = when (source) {
        is String -> source
        is Uri -> source.toString()
        is GlideUrl -> source.toStringUrl()
        is UrlWithHeaders -> source.url
        else -> null
    }

    /**
     * Global listeners see start and preload before the build, then complete and displayed, or
     * failed, with the view attached. The ImageView is passed on so that size rewriting can use
     * its measured or laid-out size.
     */
    private fun <TranscodeType> loadIntoView(
        imageView: ImageView,
        request: ImageRequest2<TranscodeType>,
    ) {

        notifyStart(request, ImageLoaderManager.listeners, imageView)
        notifyPreload(request, ImageLoaderManager.listeners, imageView)

        val requestBuilder =
            buildImageRequest(request, imageView).addListener(object : RequestListener<TranscodeType> {
                override fun onResourceReady(
                    resource: TranscodeType & Any,
                    model: Any,
                    target: Target<TranscodeType>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    notifyComplete(request, ImageLoaderManager.listeners, imageView)
                    notifyDisplayed(request, ImageLoaderManager.listeners, imageView)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<TranscodeType>,
                    isFirstResource: Boolean
                ): Boolean {
                    // The failure report uses the caller's request, so its URL is the finalSource
                    // from before image-id and size rewriting. A missing exception message is
                    // reported as "Unknown".
                    ImageLoaderGlobal.getInstance().networkListener?.onRequestFailed(
                        request.finalSource.toString(),
                        true,
                        e?.message ?: "Unknown",
                        null,
                        IOException()
                    )
                    notifyFailed(request, ImageLoaderManager.listeners, imageView)
                    return false
                }
            })
        val model = requestBuilder.model
        // Without an interceptor chain there is no page name, and the page-enter report is
        // skipped.
        val pageName = pageTracker.interceptorChain?.getCacheKey(request.baseContext)
        DebugLogger.log("[ImageLoader] Load:$model pageName:$pageName timeStamp:${System.currentTimeMillis()}")
        pageName?.let { ImageLoaderGlobal.getInstance().networkListener?.onPageEnter(model.toString(), it) }
        // Tracking uses the engine's own baseContext id, not the request's baseContext.
        ImageLoaderGlobal.getInstance().imageMonitor?.trackView(model.toString(), baseContext.id, imageView)
        // Glide requires the main thread for into(ImageView). When no scale type or transformation
        // was set, Glide derives one from the view's own ScaleType.
        requestBuilder.into(imageView)
    }

    /**
     * Loads into a caller-owned Target2 through a Glide target kept in targetMap across loads. A
     * Glide target is recreated only when the map holds none for this Target2.
     */
    @SuppressLint("CheckResult")
    private fun <TranscodeType> loadIntoTarget2(
        target: Target2<TranscodeType>,
        request: ImageRequest2<TranscodeType>,
    ) {
        notifyStart(request, ImageLoaderManager.listeners, null)
        // The lookup misses on the first load, after cancel has removed the entry, or after the
        // weak reference was collected.
        var glideTarget = targetMap[target]?.get()
        if (glideTarget == null) {
            // Completion is reported by the request listener added below for each load, so the
            // reused Glide target reports nothing itself.
            glideTarget = if (target is ImageViewTarget<*>) {
                ImageViewReadyTarget(target, target.view as ImageView) {}
            } else {
                ReadyCallbackTarget(target) {}
            }
            // Copying the request tagged on oldTarget lets Glide's into() compare the new load
            // with that request. Glide then reuses an equivalent request or clears it, so the old
            // load does not run in parallel.
            target.oldTarget?.let {
                it.getTag(
                    "glide_request"
                )?.let { tag ->
                    glideTarget.setRequest(tag as Request)
                }
            }
            targetMap[target] = WeakReference(glideTarget)
        }
        // A view target supplies a view for size rewriting and view-level notifications; any other
        // target gets neither.
        val isImageView = target is ImageViewTarget<*>
        val requestBuilder = buildImageRequest(
            request,
            if (isImageView) (target as ImageViewTarget<*>).view as ImageView else null
        )

        if (isImageView) {
            notifyPreload(request, ImageLoaderManager.listeners, (target as ImageViewTarget<*>).view as ImageView)
            // The callback parameter is named glideTarget, so target inside this listener still
            // means the caller's Target2, and its view is what gets reported.
            requestBuilder.addListener(object : RequestListener<TranscodeType> {
                override fun onResourceReady(
                    resource: TranscodeType & Any,
                    model: Any,
                    glideTarget: Target<TranscodeType>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    notifyComplete(
                        request,
                        ImageLoaderManager.listeners,
                        (target as ImageViewTarget<*>).view as ImageView
                    )
                    notifyDisplayed(
                        request,
                        ImageLoaderManager.listeners,
                        (target as ImageViewTarget<*>).view as ImageView
                    )
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    glideTarget: Target<TranscodeType>,
                    isFirstResource: Boolean
                ): Boolean {
                    notifyFailed(
                        request,
                        ImageLoaderManager.listeners,
                        (target as ImageViewTarget<*>).view as ImageView
                    )
                    return false
                }
            })
        } else {
            // Without a view, only completion is reported to the global listeners, with a null
            // view.
            requestBuilder.addListener(object : RequestListener<TranscodeType> {
                override fun onResourceReady(
                    resource: TranscodeType & Any,
                    model: Any,
                    glideTarget: Target<TranscodeType>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    notifyComplete(request, ImageLoaderManager.listeners, null)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    glideTarget: Target<TranscodeType>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
        }
        val model = requestBuilder.model
        val pageName = pageTracker.interceptorChain?.getCacheKey(request.baseContext)
        DebugLogger.log("[ImageLoader] Load 2:$model pageName:$pageName timeStamp:${System.currentTimeMillis()}")
        pageName?.let { ImageLoaderGlobal.getInstance().networkListener?.onPageEnter(model.toString(), it) }
        if (isImageView) {
            ImageLoaderGlobal.getInstance().imageMonitor?.trackView(
                model.toString(),
                baseContext.id,
                (target as ImageViewTarget<*>).view
            )
        }
        // The reused Glide target may still hold the previous request. Glide compares that request
        // with the new one before starting or replacing it.
        requestBuilder.into(glideTarget as Target<TranscodeType>)
    }

    /**
     * Returns a copy with a size-specific URL from the interceptor chain, or the request
     * unchanged. Rewriting happens only when a chain exists and skipOptimalSize is not true. The
     * request must also not be cache-only, not already cached per isBlocked, and have a source
     * starting with "http" in any case, which covers https.
     */
    private fun <TranscodeType> applyOptimalSize(
        request: ImageRequest2<TranscodeType>,
        imageView: ImageView?,
    ): ImageRequest2<TranscodeType> {
        if (pageTracker.interceptorChain != null
            && (request.skipOptimalSize == null || request.skipOptimalSize == false)
        ) {
            if (request.onlyRetrieveFromCache != true
                && !isBlocked(request.finalSource)
                && request.finalSource.toString().startsWith("http", true)
            ) {
                // Int.MIN_VALUE marks an unknown dimension; height starts with it so every branch
                // that cannot find a size leaves it there.
                var width: Int
                var height = Int.MIN_VALUE
                // An explicit optimal size wins only when both values are positive. For example,
                // 0x500 falls through to the view.
                if (request.optimalWidth != null
                    && request.optimalHeight != null
                    && request.optimalWidth?.toInt()!! > 0
                    && request.optimalHeight?.toInt()!! > 0
                ) {
                    width = request.optimalWidth!!.toInt()
                    height = request.optimalHeight!!.toInt()
                } else if (imageView != null) {
                    if (imageView.width > 0 && imageView.height > 0) {
                        width = imageView.width
                        height = imageView.height
                    } else if (imageView.layoutParams != null
                        && imageView.layoutParams.width > 0
                        && imageView.layoutParams.height > 0
                    ) {
                        width = imageView.layoutParams.width
                        height = imageView.layoutParams.height
                    } else {
                        width = Int.MIN_VALUE
                    }

                    // Remember whether this view had a usable size on its first load
                    if (imageView.getTag(R.id.image_size_checked) == null) {
                        if (height > 0 && width > 0) {
                            imageView.setTag(R.id.image_size_checked, true)
                        } else {
                            imageView.setTag(R.id.image_size_checked, false)
                        }
                    }
                } else {
                    width = Int.MIN_VALUE
                    height = Int.MIN_VALUE
                }

                // Once a view's first load recorded false, every later load into that view sends
                // 0x0, even after the view is measured. A view tagged true, or loads with no view,
                // send the computed width and height.
                val interceptorRequest = if (imageView?.getTag(R.id.image_size_checked) != null && imageView.getTag(
                        R.id.image_size_checked
                    ) != true
                ) {
                    InterceptorRequest(
                        context = request.context,
                        baseContext = request.baseContext,
                        imageUrl = request.finalSource.toString(),
                        mmsInfo = request.mmsInfo,
                        targetWidth = 0,
                        targetHeight = 0,
                        imageView = imageView
                    )
                } else {
                    InterceptorRequest(
                        context = request.context,
                        baseContext = request.baseContext,
                        imageUrl = request.finalSource.toString(),
                        mmsInfo = request.mmsInfo,
                        targetWidth = width,
                        targetHeight = height,
                        imageView = imageView
                    )
                }

                return request.copy(finalSource = pageTracker.interceptorChain!!.intercept(interceptorRequest))
            }
        }
        return request
    }

    /**
     * Requests without image-id info pass through unchanged. Otherwise the first fetched URL
     * becomes finalSource. A second URL, if any, replaces errorSource; with only one URL, the
     * existing errorSource is kept. Both URLs go through applyUrlRewrite first.
     */
    private fun <TranscodeType> applyImageIdUrls(request: ImageRequest2<TranscodeType>): ImageRequest2<TranscodeType> {
        val info = request.mmsInfo ?: return request

        val urls = MMSImgScheduler.fetchUrls(info.imageId, info.bizId, info.suffix)

        val finalUrl = applyUrlRewrite(urls[0], request.context, request.baseContext)
        val errorUrl = if (urls.size > 1) {
            applyUrlRewrite(urls[1], request.context, request.baseContext)
        } else {
            request.errorSource
        }

        return request.copy(
            finalSource = finalUrl,
            errorSource = errorUrl
        )
    }

    /**
     * The URL is left as it is when there is no global disk cache or its resolveUrl returns null.
     */
    private fun applyUrlRewrite(url: String, context: Context, baseContext: ConfigBundle): String {
        return ImageLoaderManager.diskCache?.resolveUrl(url, context, baseContext) ?: url
    }

    /**
     * Is true only when imageCache exists and reports the resolved source as cached. Such a source
     * skips size rewriting in applyOptimalSize.
     */
    private fun isBlocked(source: Any?) =
        imageCache?.isCached(resolveSource(source) ?: "") == true

    /**
     * Every Glide access goes through here, and the first call triggers creation of the lazy Glide
     * instance.
     */
    private fun glide(): Glide {
        return requestManager
    }
}

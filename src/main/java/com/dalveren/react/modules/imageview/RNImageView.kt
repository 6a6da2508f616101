/*
 * Displays a React Native image inside a rounded image view, loading either from one or more URI
 * sources or from a business/image ID pair through a shared image-loader request manager. Setter
 * methods called by the view manager only record props and mark the view dirty; maybeUpdateView
 * later builds and starts a single load request once the view has a usable size.
 * onAfterUpdateTransaction, onSizeChanged, asset-download callbacks and background source lookups
 * all funnel into maybeUpdateView, and the dirty flag keeps repeated calls from restarting an
 * unchanged load. Load events, a performance monitor keyed by the test ID and a popup timing
 * report hang off listeners attached to each request.
 */
package com.dalveren.react.modules.imageview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.ViewParent
import android.widget.ImageView
import androidx.annotation.WorkerThread
import app.config.ConfigBundle
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageRequestBuilder2
import app.imageloader.RequestListener
import app.imageloader.RequestListenerV2
import app.imageloader.RequestManager
import logging.ErrorLogger
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.views.image.ImageLoadEvent
import com.facebook.react.views.image.ImageResizeMethod
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import com.makeramen.roundedimageview.RoundedImageView
import com.dalveren.core.imageloader.DataSource
import com.dalveren.core.imageloader.DecodeFormat
import com.facebook.drawee.drawable.AutoRotateDrawable
import com.dalveren.react.modules.imageview.monitor.IImageLoadMonitor
import com.dalveren.react.modules.imageview.monitor.ReactImageLoadMonitorManager
import com.dalveren.react.modules.imageview.monitor.RunnableConditionExecutor
import com.dalveren.react.modules.imageview.prefetch.ContextHelper
import com.dalveren.react.modules.imageview.prefetch.ImagePrefetchHelper
import com.dalveren.react.modules.imageview.util.AssetDownloader
import com.dalveren.react.modules.imageview.util.IOExecutor
import com.dalveren.react.modules.imageview.util.MultiSourceHelper
import com.dalveren.react.modules.imageview.util.UriUtil
import imagetarget.BaseTarget
import java.lang.ref.WeakReference
import imagecache.CaptchaResult
import imagecache.DebugLogger
import kotlin.math.max

@SuppressLint("ViewConstructor")
class RNImageView(
    private val reactContext: ThemedReactContext,
    private val baseContext: ConfigBundle
) : RoundedImageView(reactContext) {
    /**
     * Candidate sources as resolved by loadSource; with more than one entry the best one is picked
     * by size at load time.
     */
    private val sources: ArrayList<ImageSource> = ArrayList()
    /**
     * Bumped by each setSource and setSourceImageId call so that background path lookups started
     * for an older source list can tell they are stale and drop their result.
     */
    private var sourceGeneration: Int = 0
    /**
     * Source chosen for the current load by setSourceImage; null until a load has been prepared.
     */
    private var imageSource: ImageSource? = null
    /**
     * Only set when several sources exist; a source already in the cache that is loaded as a
     * thumbnail while the chosen source loads.
     */
    private var cachedImageSource: ImageSource? = null

    private var blurTransformation: IterativeBoxBlurTransformation? = null
    private var resizeMethod: ImageResizeMethod = ImageResizeMethod.AUTO
    private var resizeWidth: Int? = null
    private var resizeHeight: Int? = null
    /**
     * When true, getBestResize shrinks decode sizes for remote images and for local images larger
     * than most of the screen.
     */
    private var optimizeEnabled: Boolean = true
    /**
     * Target size in pixels from setOptimalSize; when both dimensions are positive it lets a load
     * start even before layout gives the view a size.
     */
    private var optimalWidth: Int = 0
    private var optimalHeight: Int = 0
    private var decodeFormat: DecodeFormat? = null
    /**
     * False while a prop update is in progress; background lookups and asset downloads only
     * refresh the view after onAfterUpdateTransaction sets it, otherwise that call starts the load
     * itself.
     */
    private var isUpdateTransactionCompleted: Boolean = false
    /**
     * Set by every setter that changes what should be loaded and cleared at the end of a started
     * load; maybeUpdateView does nothing while it is false.
     */
    private var dirty: Boolean = false
    private var requestManager: RequestManager? = null
    private var defaultImageDrawable: Drawable? = null
    private var loadingImageDrawable: Drawable? = null
    private var requestListener: RequestListener<Drawable>? = null
    /**
     * Null until the prop is set; only an explicit true makes maybeUpdateView dispatch a
     * load-start event.
     */
    private var shouldNotifyLoadEvents: Boolean? = null
    /**
     * When non-null the image is loaded by ID instead of from the URI sources.
     */
    private var imageMMSInfo: ImageMMSInfo? = null
    private var forceDisplayGif: Boolean = false
    private var fadeDurationMs: Int? = null
    private var overlayColor: Int = Color.TRANSPARENT
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var headers: ReadableMap? = null
    private var onlyRetrieveFromCache: Boolean = false
    /**
     * This and the next few flags are tri-state: null means not yet decided, so each decision is
     * made only once per view.
     */
    private var isHomePageView: Boolean? = null
    private var isHomePageViewImageId: Boolean? = null
    private var isHomePageViewImageIdLoadSetListener: Boolean? = null
    private var isJsModuleNameOfPopup: Boolean? = null
    private var homePageImageLoadedTime: Long? = null
    private var homePageImageLoadedImageId: String? = null
    private var shopeeTestID: String? = null // 图片性能监控id
    private var homePageImageLoadedTimeSuccess: Int? = null

    // 图片性能监控
    private var imageLoadMonitor: IImageLoadMonitor? =
        ReactImageLoadMonitorManager.imageLoadMonitor

    /**
     * Runs monitor callbacks only when the image monitor toggle is enabled; setShopeeTestID marks
     * it ready and resetTestId clears that state.
     */
    private val monitorRunnableExecutor = RunnableConditionExecutor(
        RNImageFeatureToggles.enableImageMonitor
    )
    /**
     * Attached to every request so load success and failure are reported to the monitor with the
     * current source URL and test ID.
     */
    private val monitorLoadListener = object : RequestListenerV2<Drawable> {
        override fun onLoadFailed(e: java.lang.Exception?, model: Any?, isFirstResource: Boolean) {
            monitorRunnableExecutor.executeMonitorRunnable {
                imageLoadMonitor?.onImageLoadFailed(getImageSourceUrl(), shopeeTestID)
            }
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ) {
            monitorRunnableExecutor.executeMonitorRunnable {
                imageLoadMonitor?.onImageLoadSuccess(getImageSourceUrl(), shopeeTestID)
            }
        }
    }

    /**
     * Fetches a placeholder image for the given ID and, when it arrives, installs it as the
     * default drawable; it marks the view dirty but does not start a load, so the placeholder is
     * used on the next update.
     */
    private fun downloadPlaceholderIfNoCache(imgID: String?) {
        if (!RNImageFeatureToggles.enableImagePlaceHolderPreload)
            return
        if (imgID.isNullOrEmpty()) {
            return
        }
        val manager = getRequestManager()
        (CaptchaResult.getImageUrl(imgID) ?: "").let {
            if (it.isNotEmpty()) {
                manager.loadUrl(it)
            } else {
                manager.loadWithId(4701, imgID, "_tn")
            }
        }?.intoTarget(object : BaseTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable) {
                defaultImageDrawable = resource
                dirty = true
            }
        })
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity; returns null when the chain
     * ends without one.
     */
    private fun getActivity(context: Context?): Activity? {
        if (context is Activity) {
            return context
        }
        return if (context is ContextWrapper) {
            getActivity(context.baseContext)
        } else null
    }

    /**
     * Forces a reload even if no prop changed, for example after an asset becomes available on
     * disk.
     */
    internal fun refreshView() {
        dirty = true
        maybeUpdateView()
    }

    /**
     * Blur needs full ARGB_8888 colour, so it overrides any configured format; without a source
     * there is nothing to decode.
     */
    private fun getBestDecodeFormat(): DecodeFormat? {
        if (imageSource == null) {
            return null
        }
        if (blurTransformation != null) {
            return DecodeFormat.PREFER_ARGB_8888
        }
        return decodeFormat
    }

    /**
     * Picks the decode size: explicit resize dimensions win, then local images larger than 80% of
     * the screen in either direction are halved, then remote images are scaled to 83% when
     * optimizing, otherwise the view size is used.
     */
    private fun getBestResize(): Size? {
        if (imageSource == null) {
            return null
        }

        val imageWidth = width
        val imageHeight = height

        // Despite its name this holds the URI host, which is checked for localhost so such URIs
        // count as local.
        val scheme: String? = imageSource?.uri?.host
        val optimizeEnabled = optimizeEnabled
        val isLocalUri =
            if (UriUtil.isLocalContentUri(imageSource?.uri)) true else UriUtil.isLocalFileUri(imageSource?.uri) || scheme?.contains(
                "localhost"
            ) == true

        if (resizeWidth != null && resizeHeight != null) {
            return Size(resizeWidth!!, resizeHeight!!)
        }

        if (isLocalUri) {
            if (optimizeEnabled) {
                val metrics = DisplayMetricsHolder.getScreenDisplayMetrics()
                val screenWidth = metrics.widthPixels
                val screenHeight = metrics.heightPixels
                // Example: on a 1080x1920 screen, a 900x500 view exceeds 864 (80% of 1080) and
                // decodes at 450x250; a 600x500 view stays at its own size.
                if ((imageWidth > screenWidth * 0.8f || imageHeight > screenHeight * 0.8f)) {
                    return Size(
                        max(1, imageWidth / 2),
                        max(1, imageHeight / 2)
                    )
                }
            }
        } else if (optimizeEnabled) {
            // Example: a 1000x600 view with a remote source decodes at 830x498; max(1, ...) keeps
            // tiny views from producing a zero size.
            val scale = 0.83f
            val w = (imageWidth * scale).toInt()
            val h = (imageHeight * scale).toInt()

            return Size(max(1, w), max(1, h))
        }

        return Size(imageWidth, imageHeight)
    }

    /**
     * Called after an asset download; results for a destroyed activity are ignored, and the
     * refresh only runs on the UI thread when the download succeeded and the current prop update
     * has finished.
     */
    internal fun onAssetDownload(successful: Boolean) {
        if (isActivityDestroyed()) {
            return
        }

        UiThreadUtil.runOnUiThread {
            if (successful && isUpdateTransactionCompleted) {
                refreshView()
            }
        }
    }

    @WorkerThread
    private fun getSourcePath(uri: String?, onImageAccessedCallback: OnImageAccessedCallback?): String? {
        return AssetDownloader.findImageInAssetDirectories(uri, onImageAccessedCallback)
    }

    /**
     * Resolves a local file path off the calling thread and then adds the source;
     * isUpdateTransactionCompleted is cleared first so onAfterUpdateTransaction, not this
     * callback, starts the load if it has not run yet.
     */
    private fun handleLoadSourceInBackground(
        source: String,
        onImageAccessedCallback: OnImageAccessedCallback?,
        width: Double = 0.0,
        height: Double = 0.0
    ) {
        isUpdateTransactionCompleted = false
        val generation = sourceGeneration
        IOExecutor.execute({
            getSourcePath(source, onImageAccessedCallback)
        }, { realPath ->
            if (generation != sourceGeneration) {
                return@execute
            }
            val imageSource = ImageSource(this.context, realPath, width, height)
            sources.add(imageSource)

            if (Uri.EMPTY == imageSource.uri) {
                warnImageSource(realPath)
            }

            // The prop update already finished and found no source, so the load has to be started
            // from here.
            if (isUpdateTransactionCompleted) {
                refreshView()
            }
            // With the toggle on, the downloader gets this view and reports back through
            // onAssetDownload; otherwise a successful download refreshes directly.
            if (RNImageFeatureToggles.enableMultiInstanceFix) {
                IOExecutor.execute {
                    AssetDownloader.downloadAssetsIfNeeded(realPath, this)
                }
            } else {
                IOExecutor.execute({
                    AssetDownloader.downloadAssetIfNeeded(realPath)
                }, { successful ->
                    if (successful) {
                        refreshView()
                    }
                })
            }
        })
    }

    private fun isActivityDestroyed(): Boolean {
        val context = this.context
        val activity = getActivity(context)
        return activity != null && activity.isDestroyed
    }

    private fun getEventDispatcher(): EventDispatcher? {
        val reactContext = context as? ReactContext ?: return null
        return UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
    }

    /**
     * Returns the fade duration in milliseconds: an explicit fadeDurationMs wins; otherwise
     * resource images get 0, and other images use the first configured entry whose key occurs in
     * the test ID, falling back to 300.
     */
    private fun getComputeFadeDuration(): Int {
        var duration = 300

        try {
            val fadeDurationConfig = RNImageFeatureToggles.fadeDurationConfig
            if (fadeDurationMs != null) {
                duration = fadeDurationMs as Int
            } else if (fadeDurationConfig.isEmpty() || imageSource == null || imageSource!!.isResource) {
                if (imageSource != null && imageSource!!.isResource) {
                    return 0
                }
            } else {
                var matchedDuration: Int? = null
                // The match depends on the map's iteration order; example: with keys "banner" and
                // "item" and test ID "home_banner_1", the value for "banner" is used.
                for ((key, value) in fadeDurationConfig) {
                    if (shopeeTestID?.contains(key) == true) {
                        matchedDuration = value
                    }
                    if (matchedDuration != null) {
                        break
                    }
                }

                if (matchedDuration != null) {
                    duration = matchedDuration
                }
            }
        } catch (e: Exception) {
            if (imageSource != null && imageSource!!.isResource) {
                return 0
            }
        }

        return duration
    }

    /**
     * Key used for monitor reports: "bizId_imageId" for ID loads, the source string for URI loads,
     * or an empty string when neither is set.
     */
    private fun getImageSourceUrl(): String {
        if (imageMMSInfo != null) {
            return "${imageMMSInfo?.bizId}_${imageMMSInfo?.imageId}"
        }
        if (imageSource != null && imageSource!!.source != null) {
            return imageSource!!.source as String
        }

        return ""
    }

    /**
     * Resolves the path on the calling thread, adds the source at once and then starts an asset
     * download in the background.
     */
    private fun handleLoadSourceOnMain(
        source: String?,
        onImageAccessedCallback: OnImageAccessedCallback?,
        width: Double = 0.0,
        height: Double = 0.0
    ) {
        val realPath = getSourcePath(source, onImageAccessedCallback)
        val imageSource = ImageSource(this.context, realPath, width, height)
        sources.add(imageSource)

        if (Uri.EMPTY == imageSource.uri) {
            warnImageSource(realPath)
        }
        if (RNImageFeatureToggles.enableMultiInstanceFix) {
            IOExecutor.execute {
                AssetDownloader.downloadAssetsIfNeeded(realPath, this)
            }
        } else {
            IOExecutor.execute({
                AssetDownloader.downloadAssetIfNeeded(realPath)
            }, { successful ->
                if (successful) {
                    refreshView()
                }
            })
        }
    }

    /**
     * Only local file URIs go through the background lookup, and only when that toggle is on; null
     * and remote sources are resolved immediately.
     */
    private fun loadSource(
        source: String?,
        onImageAccessedCallback: OnImageAccessedCallback?,
        width: Double = 0.0,
        height: Double = 0.0
    ) {
        if (RNImageFeatureToggles.enableLoadSourceInBackground) {
            if (source != null && UriUtil.isLocalFileUri(Uri.parse(source))) {
                handleLoadSourceInBackground(source, onImageAccessedCallback, width, height)
            } else {
                handleLoadSourceOnMain(source, onImageAccessedCallback, width, height)
            }
        } else {
            handleLoadSourceOnMain(source, onImageAccessedCallback, width, height)
        }
    }

    /**
     * Created lazily and then reused for every load of this view, including the placeholder
     * download.
     */
    private fun getRequestManager(): RequestManager {
        if (requestManager == null) {
            requestManager =
                ImageLoaderManager.getImageLoader(baseContext).createRequestManager(
                    ContextHelper.getContext(
                        this
                    )
                )
        }
        return requestManager!!
    }

    @SuppressLint("CheckResult")
    private fun maybeUpdateView() {
        if (!dirty) {
            return
        }
        // Needs either a laid-out size or an optimal size; example: a 0x0 view with optimal size
        // 100x100 may proceed, while 0x0 with no optimal size waits.
        if (!((width > 0 && height > 0) || (optimalWidth > 0 && optimalHeight > 0))) {
            Log.d("RNImageView", "maybeUpdateView， wait valid request size")
            return
        }

        val rm = requestManager ?: getRequestManager()

        val bitmapRequestBuilder: ImageRequestBuilder2<Drawable>

        var sizeToFit: Size? = null
        if (imageMMSInfo != null) {
            bitmapRequestBuilder = rm.loadWithId(
                imageMMSInfo!!.bizId,
                imageMMSInfo!!.imageId,
                imageMMSInfo!!.suffix
            )
        } else {
            // Choosing among several sources uses the view's own width and height, so it cannot
            // happen before layout.
            if (hasMultipleSources() && (width <= 0 || height <= 0)) {
                return
            }

            setSourceImage()

            val imageSource = imageSource ?: return

            val shouldResize = shouldResize(imageSource)
            // getBestResize reads the view size, so resizing waits for layout even when an optimal
            // size is set.
            if (shouldResize && (width <= 0 || height <= 0)) {
                return
            }

            sizeToFit = if (shouldResize) getBestResize() else null
            bitmapRequestBuilder = rm.loadModel(imageSource.getSourceForLoad())
        }
        // requestManager was assigned by getRequestManager above, so in practice the thumbnail
        // depends only on whether a cached source was found.
        val thumbnailBitmapRequestBuilder: ImageRequestBuilder2<Drawable>? =
            if (cachedImageSource != null && requestManager != null) {
                requestManager!!.loadModel(cachedImageSource!!.getSourceForLoad())
            } else {
                null
            }

        // The default drawable is shown when the load fails or has no source, the loading
        // drawable while the load runs.
        defaultImageDrawable?.also {
            bitmapRequestBuilder.setErrorDrawable(it)
        }

        loadingImageDrawable?.also {
            bitmapRequestBuilder.setPlaceholderDrawable(it)
        }

        // Blur, override size and decode format are applied to the thumbnail too so it matches the
        // main image.
        blurTransformation?.also {
            bitmapRequestBuilder.addTransformations(it)
            thumbnailBitmapRequestBuilder?.addTransformations(it)
        }

        sizeToFit?.also {
            bitmapRequestBuilder.setOverrideSize(it.width, it.height)
            thumbnailBitmapRequestBuilder?.setOverrideSize(it.width, it.height)
        }
        getBestDecodeFormat()?.also {
            bitmapRequestBuilder.setDecodeFormat(it)
            thumbnailBitmapRequestBuilder?.setDecodeFormat(it)
        }
        setHomepageViewImageId()
        // The load-event listener from setShouldNotifyLoadEvents, if any.
        requestListener?.also {
            bitmapRequestBuilder.addRequestListener(it)
        }

        try {
            // Added only once per view and only for ID-loaded home page images without a
            // load-event listener; the flag stops later updates adding it again.
            if (isHomePageViewImageId == true && requestListener == null && isHomePageViewImageIdLoadSetListener == null) {
                val loadImageId =
                    imageMMSInfo?.imageId ?: "empty"
                bitmapRequestBuilder.addRequestListener(object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(e: java.lang.Exception?) {
                        // Both outcomes record the time, the image ID and a status of 1 for
                        // success or -1 for failure before reporting.
                        homePageImageLoadedTime = System.currentTimeMillis()
                        homePageImageLoadedImageId = loadImageId
                        homePageImageLoadedTimeSuccess = -1
                        reportPopupImageLoadTime()
                    }

                    override fun onResourceReady(resource: Drawable) {
                        homePageImageLoadedTime = System.currentTimeMillis()
                        homePageImageLoadedImageId = loadImageId
                        homePageImageLoadedTimeSuccess = 1
                        reportPopupImageLoadTime()
                    }
                })
                isHomePageViewImageIdLoadSetListener = true
            }
        } catch (e: Throwable) {
            ReactSoftExceptionLogger.logSoftException("popup requestBuilder.addListener", e)
        }

        // Paired with the load and load-end events sent by the listener from
        // setShouldNotifyLoadEvents.
        if (shouldNotifyLoadEvents == true) {
            getEventDispatcher()?.dispatchEvent(
                ImageLoadEvent.createLoadStartEvent(id)
            )
        }

        // A zero duration leaves the builder's default fade behaviour unchanged.
        var duration = getComputeFadeDuration()
        if (duration > 0) {
            bitmapRequestBuilder.setDuration(duration.toLong())
        }

        // Maps the view's scale type to the loader's transform; other scale types apply no
        // transform.
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> bitmapRequestBuilder.centerCrop()
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> bitmapRequestBuilder.fitCenter()
            ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER -> bitmapRequestBuilder.centerInside()
            else -> {}
        }

        // On API 23 and below the disk cache is skipped unless GIF display is forced.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && !forceDisplayGif) {
            bitmapRequestBuilder.skipDiskCache()
        }

        if (optimalWidth > 0 && optimalHeight > 0) {
            bitmapRequestBuilder.setTargetSize(optimalWidth, optimalHeight)
        }

        if (onlyRetrieveFromCache) {
            bitmapRequestBuilder.onlyFromCache(true)
        }
        if (thumbnailBitmapRequestBuilder != null) {
            bitmapRequestBuilder.thumbnail(thumbnailBitmapRequestBuilder)
        }

        bitmapRequestBuilder.addRequestListenerV2(monitorLoadListener)
        // Without a test ID nothing is recorded for this load.
        if (shopeeTestID == null) {
            monitorRunnableExecutor.stopRecord()
        }
        monitorRunnableExecutor.executeMonitorRunnable {
            imageLoadMonitor?.onImageLoadStart(getImageSourceUrl(), shopeeTestID, duration)
        }

        try {
            if (isActivityDestroyed()) {
                // 如果activity已经被销毁，不需要处理图片加载
            } else {
                // Hands the request to the prefetch helper with three callbacks: one loads the
                // built request into this view, one loads a drawable model it supplies, and one
                // reports success to the monitor.
                ImagePrefetchHelper.checkImagePreload(
                    this,
                    imageSource,
                    optimalWidth,
                    optimalHeight,
                    { bitmapRequestBuilder.into(this) },
                    { drawable ->
                        bitmapRequestBuilder.loadModel(drawable)
                            .into(this)
                    },
                    { model ->
                        monitorRunnableExecutor.executeMonitorRunnable {
                            imageLoadMonitor?.onImageLoadSuccess(getImageSourceUrl(), shopeeTestID)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            ErrorLogger.logException("RNImageView", e)
        }
        // Cleared only after a load was handed off, so an unchanged view is not reloaded by later
        // layout passes.
        dirty = false
    }

    @Synchronized
    private fun reportPopupImageLoadTime() {
        try {
            if (isJsModuleNameOfPopup == true) {
                RNPopupCustomEventReport.popupEventReportOfImageLoad(
                    homePageImageLoadedTime ?: return,
                    homePageImageLoadedImageId ?: "",
                    homePageImageLoadedTimeSuccess ?: 0
                )
            }
        } catch (e: Throwable) {
            ReactSoftExceptionLogger.logSoftException("popup reportPopupImageLoadTime", e)
        }
    }

    /**
     * Decides once whether this ID-loaded home page image sits under a React root whose module
     * name matches the popup module; the flag is set to false before the walk so it never repeats.
     */
    private fun reportPopupImageViewAttachedTime() {
        try {
            if (isHomePageViewImageId == true && isJsModuleNameOfPopup == null) {
                var p = this.parent
                isJsModuleNameOfPopup = false
                // Climbs the parent chain until the nearest ReactRootView or the top of the
                // hierarchy.
                while (p is ViewParent) {
                    if (p is ReactRootView) {
                        break
                    }
                    p = p.parent
                }
                if (p is ReactRootView) {
                    if (p.jsModuleName == "HOME_POPUP") {
                        isJsModuleNameOfPopup = true
                        val initialTime = System.currentTimeMillis()
                        RNPopupCustomEventReport.popUpAttachToWindowReported = true
                        RNPopupCustomEventReport.popupEventReport(initialTime)
                        // A load that finished before attachment is reported now that the popup is
                        // known.
                        reportPopupImageLoadTime()
                    }
                }
            }
        } catch (e: Throwable) {
            ReactSoftExceptionLogger.logSoftException("popup reportPopupImageViewAttachedTime", e)
        }
    }

    /**
     * Clears the test ID and the monitor state; a new source must call setShopeeTestID again to be
     * monitored.
     */
    private fun resetTestId() {
        shopeeTestID = null
        monitorRunnableExecutor.resetFlag()
    }

    /**
     * Fixed on the first update of a home page view: true when it loads by image ID, false
     * otherwise.
     */
    private fun setHomepageViewImageId() {
        try {
            if (isHomePageView != null && isHomePageView!! && isHomePageViewImageId == null) {
                isHomePageViewImageId = imageMMSInfo != null
            }
        } catch (e: Throwable) {
            ReactSoftExceptionLogger.logSoftException("popup setHomepageViewImageId", e)
        }
    }

    /**
     * Chooses the source for this load: with several sources the helper picks the best for the
     * current size plus a cached fallback and returns early, so headers are only attached to a
     * single source.
     */
    private fun setSourceImage() {
        imageSource = null
        cachedImageSource = null
        if (hasMultipleSources()) {
            val bestResult =
                MultiSourceHelper.getBestSourceForSize(
                    width,
                    height,
                    sources,
                    baseContext,
                    context
                )
            imageSource = bestResult.bestResult
            cachedImageSource = bestResult.bestResultInCache
            return
        } else if (sources.size > 0) {
            imageSource = sources[0]
        }

        headers?.also {
            val itr = it.keySetIterator()
            val headers = HashMap<String, String>()
            while (itr.hasNextKey()) {
                val header = itr.nextKey()
                // Header values that are not strings or are null become empty strings.
                headers[header] = it.getString(header) ?: ""
            }
            imageSource?.setHeaders(headers)
        }
    }

    private fun hasMultipleSources(): Boolean {
        return sources.size > 1
    }

    private fun warnImageSource(uri: String?) {
    }

    /**
     * RESIZE always resizes, AUTO only for local content or file URIs, any other method never.
     */
    private fun shouldResize(imageSource: ImageSource): Boolean {
        return when (resizeMethod) {
            ImageResizeMethod.RESIZE -> true
            ImageResizeMethod.AUTO -> UriUtil.isLocalContentUri(imageSource.uri) || UriUtil.isLocalFileUri(
                imageSource.uri
            )
            else -> false
        }
    }

    /**
     * Called after all props of an update are applied, so the load starts once with the final
     * props; marking the transaction complete afterwards lets background results refresh the view
     * themselves.
     */
    fun onAfterUpdateTransaction() {
        maybeUpdateView()
        isUpdateTransactionCompleted = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reportPopupImageViewAttachedTime()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The overlay colour fills what the rounded corners leave uncovered.
        if (overlayColor != Color.TRANSPARENT && cornerRadius > 0) {
            val outside = Path().apply {
                fillType = Path.FillType.INVERSE_WINDING
                addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius, Path.Direction.CW)
            }
            overlayPaint.color = overlayColor
            canvas.drawPath(outside, overlayPaint)
        }
        // Runs on every draw that has an image and a test ID.
        if (drawable != null && shopeeTestID != null) {
            imageLoadMonitor?.onImageDrawStart(getImageSourceUrl(), shopeeTestID)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // Several sources force a reload on any size change because the best source depends on
            // size.
            dirty = (dirty || hasMultipleSources() || w != oldw || h != oldh)
            maybeUpdateView()
        }
    }

    override fun setBackgroundDrawable(drawable: Drawable?) {
        mutateBackground(true)
        super.setBackgroundDrawable(drawable)
    }

    fun setOverlayColor(color: Int) {
        overlayColor = color
        invalidate()
    }

    fun forceDisplayGif(forceDisplayGif: Boolean) {
        this.forceDisplayGif = forceDisplayGif
    }

    /**
     * An empty string keeps the current format; "rgb_565" selects RGB_565 and any other value
     * ARGB_8888.
     */
    fun setBitmapConfig(config: String) {
        if (!TextUtils.isEmpty(config)) {
            decodeFormat =
                if (config == "rgb_565") DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888
        }
    }

    /**
     * The radius is converted from DIP to whole pixels; example: 0.3 at density 2 gives 0.6,
     * truncated to 0, which removes blur.
     */
    fun setBlurRadius(radius: Float) {
        val pixelRadius = PixelUtil.toPixelFromDIP(radius).toInt()
        blurTransformation =
            if (pixelRadius == 0) null else IterativeBoxBlurTransformation(
                pixelRadius
            )
        dirty = true
    }

    fun setBorderRadius(borderRadius: Float) {
        setCornerRadius(borderRadius)
    }

    fun setBorderRadius(borderRadius: Float, position: Int) {
        setCornerRadius(position, borderRadius)
    }

    override fun setBorderWidth(width: Float) {
        // Converts the width from DIP to pixels before handing it on.
        super.setBorderWidth(PixelUtil.toPixelFromDIP(width))
    }

    /**
     * Does nothing unless CaptchaResult is enabled; a drawable it already holds is used at once,
     * otherwise the placeholder is downloaded.
     */
    fun setDefaultImageID(imgID: String?) {
        if (!(CaptchaResult.enabled)) {
            return
        }
        CaptchaResult.getDefaultDrawable(imgID)?.let {
            defaultImageDrawable = it
            dirty = true
        } ?: run {
            downloadPlaceholderIfNoCache(imgID)
        }
        DebugLogger.log("[PDP_Cache]setDefaultImageID id:$imgID drawable:$defaultImageDrawable this:$this")
    }

    /**
     * A name that resolves to no resource clears the default drawable.
     */
    fun setDefaultSource(name: String?) {
        defaultImageDrawable =
            ResourceDrawableIdHelper.getInstance().getResourceDrawable(context, name)
        dirty = true
    }

    /**
     * The resource is wrapped in an AutoRotateDrawable; a missing resource clears the loading
     * indicator.
     */
    fun setLoadingIndicatorSource(name: String?) {
        ResourceDrawableIdHelper.getInstance().getResourceDrawable(context, name).apply {
            loadingImageDrawable = if (this != null) AutoRotateDrawable(this, 1000) else null
        }
        dirty = true
    }

    /**
     * This and the next few setters do not mark the view dirty, so they take effect on the next
     * load started for another reason.
     */
    fun setFadeDuration(durationMs: Int) {
        fadeDurationMs = durationMs
    }

    fun setHeaders(headers: ReadableMap?) {
        this.headers = headers
    }

    fun setOnlyRetrieveFromCache(onlyFromCache: Boolean) {
        this.onlyRetrieveFromCache = onlyFromCache
    }

    fun setHomePageView(isHomePageView1: Boolean?) {
        isHomePageView = isHomePageView1
    }

    fun isHomePageView(): Boolean? {
        return isHomePageView
    }

    /**
     * Converts both dimensions from DIP to pixels; a null map leaves the current optimal size in
     * place.
     */
    fun setOptimalSize(optimalSize: ReadableMap?) {
        optimalSize?.also {
            this.optimalWidth = PixelUtil.toPixelFromDIP(optimalSize.getDouble("width")).toInt()
            this.optimalHeight = PixelUtil.toPixelFromDIP(optimalSize.getDouble("height")).toInt()

            this.dirty = true
        }
    }

    fun setOptimizeEnabled(optimizeEnabled: Boolean) {
        this.optimizeEnabled = optimizeEnabled
    }

    /**
     * Both dimensions are set together so getBestResize uses them ahead of every other sizing
     * rule.
     */
    fun setResizeDimension(width: Int, height: Int) {
        resizeWidth = width
        resizeHeight = height
        dirty = true
    }

    fun setResizeMethod(resizeMethod: ImageResizeMethod) {
        this.resizeMethod = resizeMethod
        this.dirty = true
    }

    /**
     * Marks the monitor executor ready so monitor callbacks for this test ID can run.
     */
    fun setShopeeTestID(shopeeTestID: String?) {
        this.shopeeTestID = shopeeTestID
        monitorRunnableExecutor.doReady()
    }

    fun setShouldNotifyLoadEvents(shouldNotifyLoadEvents: Boolean) {
        this.shouldNotifyLoadEvents = shouldNotifyLoadEvents
        // When enabled, the listener sends an error event on failure, and a load event with the
        // intrinsic size followed by a load-end event on success.
        requestListener = if (shouldNotifyLoadEvents) {
            object : RequestListener<Drawable> {
                override fun onLoadFailed(e: java.lang.Exception?) {
                    getEventDispatcher()?.dispatchEvent(
                        ImageLoadEvent.createErrorEvent(id, e ?: Exception("image load failed"))
                    )
                }

                override fun onResourceReady(resource: Drawable) {
                    getEventDispatcher()?.dispatchEvent(
                        ImageLoadEvent.createLoadEvent(id, imageSource?.source, resource.intrinsicWidth, resource.intrinsicHeight)
                    )
                    getEventDispatcher()?.dispatchEvent(
                        ImageLoadEvent.createLoadEndEvent(id)
                    )
                }
            }
        } else {
            null
        }
        this.dirty = true
    }

    /**
     * Replaces the sources with URI sources: the ID info and test ID are cleared and the
     * generation bumped so pending background lookups are discarded.
     */
    fun setSource(
        sourcesArray: ReadableArray?,
        onImageAccessedCallback: OnImageAccessedCallback?
    ) {
        imageMMSInfo = null
        resetTestId()
        this.sources.clear()
        sourceGeneration++
        sourcesArray?.also {
            if (it.size() > 0) {
                // A single source is added without width and height, so both default to 0.0;
                // multiple sources carry their sizes for best-source selection.
                if (it.size() == 1) {
                    val source = it.getMap(0)!!
                    loadSource(source.getString("uri"), onImageAccessedCallback)
                } else {
                    for (i in 0 until it.size()) {
                        val source = it.getMap(i)!!
                        loadSource(
                            source.getString("uri"),
                            onImageAccessedCallback,
                            source.getDouble("width"),
                            source.getDouble("height")
                        )
                    }
                }
                // The monitor is initialised with the first entry's URI and a weak reference to
                // this view.
                it.getMap(0)?.getString("uri")?.let { uri ->
                    monitorRunnableExecutor.executeMonitorRunnable {
                        imageLoadMonitor?.onItemCodeInit(WeakReference(this), uri, shopeeTestID)
                    }
                }
            }
        }

        this.dirty = true
    }

    /**
     * Switches to loading by ID: URI sources are cleared and pending lookups invalidated; a
     * missing image ID becomes an empty string and the suffix is optional.
     */
    fun setSourceImageId(imageInfo: ReadableMap?) {
        this.sources.clear()
        sourceGeneration++
        resetTestId()
        imageInfo?.also {
            val suffix = if (it.hasKey("suffix")) it.getString("suffix") else null
            this.imageMMSInfo = ImageMMSInfo(
                it.getInt("bizId"),
                it.getString("imageId") ?: "",
                suffix
            )
            monitorRunnableExecutor.executeMonitorRunnable {
                imageLoadMonitor?.onItemCodeInit(WeakReference(this), getImageSourceUrl(), shopeeTestID)
            }
        }

        this.dirty = true
    }

    /**
     * Applies the same tile mode on both axes.
     */
    fun setTileMode(tileMode: Shader.TileMode) {
        setTileModeX(tileMode)
        setTileModeY(tileMode)
    }
}

/*
 * Exposes a custom image view to React Native under the class name RCTImageView, turning each JS
 * prop into a call on RNImageView. The view manager creates views, forwards props one by one, and
 * then calls the view's own after-update hook once per prop batch. It also registers the
 * native-to-JS names for the four image load events. Construction can replace the process-wide
 * OkHttp client used for image loading. The accessibility live region prop carries a JSON string
 * of extra tuning options.
 */
package com.dalveren.react.modules.imageview

import android.graphics.Color
import android.graphics.PorterDuff
import app.config.ConfigBundle
import app.imageloader.ImageLoaderConfig
import logging.ErrorLogger
import com.facebook.react.bridge.JSApplicationIllegalArgumentException
import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.facebook.react.views.image.ImageLoadEvent
import com.facebook.react.views.image.ImageResizeMethod
import org.json.JSONObject

class RNImageViewManager(
    private val baseContext: ConfigBundle,
    private val onImageAccessedCallback: OnImageAccessedCallback?,
) : SimpleViewManager<RNImageView>() {
    /**
     * Writes to the shared OkHttpClientProvider, so every later user of that provider sees this
     * client; without a configured client the provider is left unchanged.
     */
    init {
        ImageLoaderConfig.fromContext(baseContext)?.okHttpClient?.let {
            OkHttpClientProvider.okHttpClient = it
        }
    }

    override fun getName(): String = REACT_CLASS

    /**
     * Maps each native event name from ImageLoadEvent to the JS handler prop it fires:
     * onLoadStart, onLoad, onError and onLoadEnd.
     */
    override fun getExportedCustomDirectEventTypeConstants() =
        ImageLoadEvent.eventNameForType(4).let { onLoadStart ->
            ImageLoadEvent.eventNameForType(2).let { onLoad ->
                ImageLoadEvent.eventNameForType(1).let { onError ->
                    ImageLoadEvent.eventNameForType(3).let { onLoadEnd ->
                        MapBuilder.of(
                            onLoadStart, MapBuilder.of("registrationName", "onLoadStart"),
                            onLoad, MapBuilder.of("registrationName", "onLoad"),
                            onError, MapBuilder.of("registrationName", "onError"),
                            onLoadEnd, MapBuilder.of("registrationName", "onLoadEnd"),
                        )
                    }
                }
            }
        }

    @ReactProp(name = "blurRadius")
    fun setBlurRadius(view: RNImageView, blurRadius: Float) {
        view.setBlurRadius(blurRadius)
    }

    @ReactProp(name = "borderColor", customType = "Color")
    fun setBorderColor(view: RNImageView, borderColor: Int?) {
        // A null color, as when the prop is removed, becomes transparent, so the border stops
        // drawing instead of keeping its old color.
        if (borderColor == null) {
            view.setBorderColor(Color.TRANSPARENT)
        } else {
            view.setBorderColor(borderColor)
        }
    }

    @ReactProp(name = "borderWidth")
    fun setBorderWidth(view: RNImageView, borderWidth: Float) {
        view.setBorderWidth(borderWidth)
    }

    @ReactPropGroup(
        names = [
            "borderRadius",
            "borderTopLeftRadius",
            "borderTopRightRadius",
            "borderBottomRightRadius",
            "borderBottomLeftRadius",
        ],
    )
    /**
     * Index 0 is the shared borderRadius and sets all corners. Indexes 1 to 4 shift down to corner
     * positions 0 to 3: top-left, top-right, bottom-right, bottom-left. For example,
     * borderTopRightRadius arrives as index 2 and sets corner 1. Values arrive in DIP and are
     * converted to pixels first.
     */
    fun setBorderRadius(view: RNImageView, index: Int, borderRadius: Float) {
        val cornerRadius = PixelUtil.toPixelFromDIP(borderRadius)
        if (index == 0) {
            view.setBorderRadius(cornerRadius)
        } else {
            view.setBorderRadius(cornerRadius, index - 1)
        }
    }

    @ReactProp(name = "defaultImageID")
    fun setDefaultImageID(view: RNImageView, id: String?) {
        view.setDefaultImageID(id)
    }

    @ReactProp(name = "defaultSrc")
    fun setDefaultSource(view: RNImageView, source: String?) {
        view.setDefaultSource(source)
    }

    @ReactProp(name = "fadeDuration")
    fun setFadeDuration(view: RNImageView, durationMs: Int) {
        view.setFadeDuration(durationMs)
    }

    @ReactProp(name = "headers")
    fun setHeaders(view: RNImageView, headers: ReadableMap?) {
        view.setHeaders(headers)
    }

    @ReactProp(name = "ignoreLCPCalculate")
    fun setIgnoreLCPCalculate(view: RNImageView, ignoreLCPCalculate: Boolean) {
        // Only a true value writes the tag. This tag key is the same one the traversal prop
        // writes, so whichever of the two is applied last decides the stored value.
        if (ignoreLCPCalculate) {
            view.setTag(R.id.rnimageview_ignore_lcp_calculate, 0L) // 0L == ignore
        }
    }

    @ReactProp(name = "ignoreLCPTraversal")
    fun setIgnoreLCPTraversal(view: RNImageView, ignoreLCPTraversal: Boolean) {
        if (ignoreLCPTraversal) {
            view.setTag(R.id.rnimageview_ignore_lcp_calculate, -1L) // -1L == ignore traversal
        }
    }

    @ReactProp(name = "imgTestID")
    fun setImgTestID(view: RNImageView, testId: String?) {
        view.setShopeeTestID(testId)
    }

    @ReactProp(name = "internal_analyticTag")
    fun setInternalAnalyticsTag(view: RNImageView, analyticTag: String?) {
        ErrorLogger.d(TAG, "ReactProp [internal_analyticTag] not support now!")
    }

    @ReactProp(name = "shouldNotifyLoadEvents")
    fun setLoadHandlersRegistered(view: RNImageView, shouldNotifyLoadEvents: Boolean) {
        view.setShouldNotifyLoadEvents(shouldNotifyLoadEvents)
    }

    @ReactProp(name = "loadingIndicatorSrc")
    fun setLoadingIndicatorSource(view: RNImageView, source: String?) {
        view.setLoadingIndicatorSource(source)
    }

    @ReactProp(name = "onlyRetrieveFromCache")
    fun setOnlyRetrieveFromCache(view: RNImageView, onlyFromCache: Boolean) {
        view.setOnlyRetrieveFromCache(onlyFromCache)
    }

    @ReactProp(name = "overlayColor", customType = "Color")
    fun setOverlayColor(view: RNImageView, overlayColor: Int?) {
        if (overlayColor == null) {
            view.setOverlayColor(Color.TRANSPARENT)
        } else {
            view.setOverlayColor(overlayColor)
        }
    }

    @ReactProp(name = "progressiveRenderingEnabled")
    fun setProgressiveRenderingEnabled(view: RNImageView, enabled: Boolean) {
        ErrorLogger.d(TAG, "ReactProp [progressiveRenderingEnabled] not support now!")
    }

    @ReactProp(name = "resizeMethod")
    fun setResizeMethod(view: RNImageView, resizeMethod: String?) {
        // Null and "auto" both select AUTO. Any other unrecognised string, such as "crop", throws,
        // which surfaces to JS as an invalid argument.
        if (resizeMethod == null || "auto" == resizeMethod) {
            view.setResizeMethod(ImageResizeMethod.AUTO)
        } else if ("resize" == resizeMethod) {
            view.setResizeMethod(ImageResizeMethod.RESIZE)
        } else if ("scale" == resizeMethod) {
            view.setResizeMethod(ImageResizeMethod.SCALE)
        } else {
            throw JSApplicationIllegalArgumentException("Invalid resize method: '$resizeMethod'")
        }
    }

    @ReactProp(name = "resizeMode")
    fun setResizeMode(view: RNImageView, resizeMode: String?) {
        // Both the scale type and the tile mode are derived from the same resizeMode string, so
        // they always change together.
        view.scaleType = ImageResizeMode.toScaleType(resizeMode)
        view.setTileMode(ImageResizeMode.toTileMode(resizeMode))
    }

    @ReactProp(name = "src")
    fun setSource(view: RNImageView, sources: ReadableArray?) {
        // Passes the optional access callback from the constructor along with the sources, so the
        // view can report image accesses. It may be null.
        view.setSource(sources, onImageAccessedCallback)
    }

    @ReactProp(name = "srcImageId")
    fun setSourceImageId(view: RNImageView, map: ReadableMap?) {
        view.setSourceImageId(map)
    }

    @ReactProp(name = "tintColor", customType = "Color")
    fun setTintColor(view: RNImageView, tintColor: Int?) {
        // Null removes any filter. Otherwise SRC_IN keeps the image's alpha and replaces its color
        // with the tint.
        if (tintColor == null) {
            view.clearColorFilter()
        } else {
            view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        }
    }

    @ReactProp(name = "optimalSize")
    fun setOptimalSize(view: RNImageView, map: ReadableMap?) {
        view.setOptimalSize(map)
    }

    /**
     * When the toggle is on, the attach report has not been made yet, and the JS bundle URL names
     * the home page banner bundle, the view is flagged as a home page view. Any throwable here,
     * including a missing catalyst instance, is logged as a soft exception, and a plain view is
     * returned instead.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): RNImageView {
        try {
            if (RNPopupCustomEventReport.toggleValue) {
                if (!RNPopupCustomEventReport.popUpAttachToWindowReported &&
                    reactContext.catalystInstance?.sourceURL?.contains("homepage-banner.bundle") == true
                ) {
                    return RNImageView(reactContext, baseContext).apply {
                        setHomePageView(true)
                    }
                }
            }
        } catch (t: Throwable) {
            ReactSoftExceptionLogger.logSoftException("popup createViewInstance", t)
        }

        return RNImageView(reactContext, baseContext)
    }

    /**
     * The base handling runs first, and then the view applies the props gathered in this
     * transaction together.
     */
    override fun onAfterUpdateTransaction(view: RNImageView) {
        super.onAfterUpdateTransaction(view)
        view.onAfterUpdateTransaction()
    }

    /**
     * The base class always receives null, so no real live region is set. The string is instead
     * parsed as a JSON object of custom options, with sizes given in DIP. For example,
     * {"resizeWidth":100,"resizeHeight":50} at density 2 gives a resize of 200 by 100 pixels.
     */
    override fun setAccessibilityLiveRegion(view: RNImageView, liveRegion: String?) {
        super.setAccessibilityLiveRegion(view, null)
        try {
            // custom props setting
            if (liveRegion == null) return
            val customInfo = JSONObject(liveRegion)
            // The resize is applied only when both keys are present; a single key is ignored.
            if (customInfo.has("resizeWidth") && customInfo.has("resizeHeight")) {
                val newWidth = PixelUtil.toPixelFromDIP(customInfo.getDouble("resizeWidth")).toInt()
                val newHeight = PixelUtil.toPixelFromDIP(customInfo.getDouble("resizeHeight")).toInt()
                view.setResizeDimension(newWidth, newHeight)
            }
            // A parse failure or a key of the wrong type stops the remaining options, but options
            // already applied stay applied.
            if (customInfo.has("bitmapConfig")) {
                val configStr = customInfo.getString("bitmapConfig")
                view.setBitmapConfig(configStr)
            }
            if (customInfo.has("optimizeEnabled")) {
                view.setOptimizeEnabled(customInfo.getBoolean("optimizeEnabled"))
            }
            if (customInfo.has("forceDisplayGif")) {
                view.forceDisplayGif(customInfo.getBoolean("forceDisplayGif"))
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The base test ID is always set. The sentinel "clear-image" skips only the view's own image
     * test ID.
     */
    override fun setTestId(view: RNImageView, testId: String?) {
        super.setTestId(view, testId)
        if (testId == "clear-image") {
            return
        }
        view.setShopeeTestID(testId)
    }
}

private const val REACT_CLASS = "RCTImageView"

private const val TAG = "RNImageViewManager"

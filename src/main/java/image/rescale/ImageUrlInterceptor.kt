/*
 * Rewrites every image URL before download in three steps. First the requested width and height
 * are snapped to preset sizes from cloud config and handed to the rescale handler chosen by
 * ExpGroupHandlerSelector. Next, non-release builds swap AVIF for WebP, and finally a quality
 * parameter may be inserted before the resize segment. The cache key is derived from the request's
 * context id.
 */
package image.rescale

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.config.ConfigBundle
import app.imageloader.ImageLoadInterceptor
import app.imageloader.InterceptorRequest
import app.imageloader3.ImageLoaderConfig
import cloudconfig.CloudConfigManager
import app.monitor.DebugLogger
import kotlin.math.abs

/**
 * 图片下载前URL 重写
 */
internal class ImageUrlInterceptor(
    private val context: Context,
    private val config: ImageLoaderConfig
) : ImageLoadInterceptor {

    /**
     * Selected once, on first use, and kept for the life of this interceptor, so later changes to
     * the selection do not affect it.
     */
    private val rewriter: ExpGroupHandler by lazy {
        ExpGroupHandlerSelector.selectHandler()
    }

    companion object {
        private const val PARAM_KEY_QUALITY = "@quality_q"
    }

    override fun intercept(interceptorRequest: InterceptorRequest): String {
        recordDeviceInfo()
        val imageUrl = applyResize(interceptorRequest)
        val newImageUrl = run {
            val tempUrl = imageUrl
            if (DebugLogger.isRelease) {
                tempUrl
            } else {
                // Every ".avif" occurrence in an https URL is replaced, not only the extension.
                if (tempUrl.startsWith("https:") && tempUrl.contains(".avif")) {
                    DebugLogger.log("[Decode] Downgrade avif to webp:$tempUrl")
                    tempUrl.replace(".avif", ".webp")
                } else {
                    tempUrl
                }
            }
        }
        // Applied to the fully rewritten URL, since it looks for the "@resize_bs" segment in it.
        val finalUrl = appendQualityParam(newImageUrl)
        Log.d(
            "ImageUrlInterceptor",
            "needInterceptRequest, origin url = ${interceptorRequest.imageUrl}, new url = $finalUrl"
        )
        return finalUrl
    }

    private fun applyResize(interceptorRequest: InterceptorRequest): String {
        // 3: snap using the configured tolerance ratio
        val expectedWSize = snapToPresetSize(
            3,
            interceptorRequest.targetWidth
        )
        val expectedHSize = snapToPresetSize(
            3,
            interceptorRequest.targetHeight
        )
        val expectedRequest = interceptorRequest.copy(
            targetWidth = expectedWSize,
            targetHeight = expectedHSize
        )
        Log.d(
            "ImageUrlInterceptor",
            "interceptImageRequest, targetWidth = ${interceptorRequest.targetWidth}, " +
                    "targetHeight = ${interceptorRequest.targetHeight}, " +
                    "expectedWSize = $expectedWSize, expectedHSize = $expectedHSize"
        )
        return rewriter.buildImageRescaleUrl(expectedRequest)
    }

    private fun appendQualityParam(url: String): String {
        val cloudConfig = CloudConfigManager.config
        // Each guard returns the URL unchanged: the feature is off, the host is not an MMS host, a
        // quality parameter is already present, or there is no resize segment.
        if (!cloudConfig.isAddImageQualityParam) return url
        val minQualitySize = cloudConfig.addQualityParamThresholdSize
        val quality = cloudConfig.addQualityParamCompressPercent
        val matcher = ImageHostRegistry.mmsMatcher
        if (!matcher.matchesHost(url)) return url
        if (url.contains("@quality_")) return url
        if (!url.contains("@resize_bs")) return url

        try {
            val resizeIndex = url.lastIndexOf("@resize_bs")
            // 10 is the length of "@resize_bs". For example ".../a@resize_bs300x300" yields "300",
            // and with threshold 200 and quality 80 the URL becomes
            // ".../a@quality_q80@resize_bs300x300". A missing "x" or a non-numeric value throws
            // and is caught, and the URL is returned as it was.
            val bsStr = url.substring(
                resizeIndex + 10,
                url.indexOf("x", resizeIndex)
            )  // bsStr为从@resize_bs之后到"x"的字符串
            val numericValueStr = bsStr
            val numericValue = numericValueStr.toInt()
            if (numericValue < minQualitySize) return url
            val baseUrl = url.substring(0, resizeIndex)
            val originalSuffix = url.substring(resizeIndex)
            val qualityParam = "$PARAM_KEY_QUALITY${quality}"
            return "$baseUrl$qualityParam$originalSuffix"
        } catch (e: Exception) {
            return url
        }
    }

    @SuppressLint("DefaultLocale")
    private fun recordDeviceInfo() {
        try {
            CloudConfigManager.config.enableCollectMachineStatus
        } catch (e: Exception) {
            DebugLogger.log("[recordDeviceInfo] Exception:${e.message}")
        }
    }

    private fun snapToPresetSize(roundLogic: Int, size: Int): Int {
        // Non-positive sizes map to 0 and exact preset matches are kept. Sizes outside the preset
        // range clamp to its smallest or largest value.
        if (size <= 0) return 0
        val lastConfig = CloudConfigManager.config
        val presetSizes = lastConfig.sortedPresetSizes
        if (presetSizes.contains(size)) return size
        if (size > presetSizes.last()) return presetSizes.last()
        if (size < presetSizes.first()) return presetSizes.first()
        // Mode 0 rounds up, 1 rounds down, and 3 uses the tolerance; any other value picks the
        // nearest preset, with ties going down. After the clamps the size lies strictly between
        // two presets, so lower and higher both exist.
        return when (roundLogic) {
            0 -> presetSizes.ceiling(size)
            1 -> presetSizes.floor(size)
            3 -> {
                val tolerance = lastConfig.resizeToleranceRatio
                // 向下计算距离比
                val prevSize = presetSizes.lower(size)
                // With presets 100, 200, 400 and tolerance 0.15, size 220 gives 20/220 ≈ 0.09, so
                // 200, while size 260 gives 60/260 ≈ 0.23, so 400.
                val downDiff = (size - prevSize).toDouble() / size

                if (downDiff < tolerance) {
                    prevSize
                } else {
                    presetSizes.higher(size)
                }
            }

            else -> {
                val upperBound = presetSizes.higher(size)
                val upperDiff = abs(upperBound - size)
                val lowerBound = presetSizes.lower(size)
                val lowerDiff = abs(lowerBound - size)
                if (lowerDiff <= upperDiff) {
                    lowerBound
                } else {
                    upperBound
                }
            }
        }
    }

    /**
     * Falls back to the raw context id when there is no provider or it resolves to null.
     */
    override fun getCacheKey(baseContext: ConfigBundle): String =
        config.requestInfoProvider?.resolveContextId(baseContext.id) ?: baseContext.id
}

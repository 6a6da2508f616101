/*
 * Base for image load collectors that keep per-URL ImageInfo2 records in one shared
 * ImageMonitorPool. When a load succeeds, onImageLoaded turns the Glide model into a key and finds
 * the pooled record. It stamps the end time and duration, then on an IO task appends source detail
 * and hands the record to GlideApmManager, and removes it from the pool. The class also resolves
 * ImageModuleApi and LcpModuleApi lazily and gives bytes per pixel for a bitmap config.
 */
package app.image.collector

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import apaas.ApaasTracker
import app.handler.TaskDispatcher
import app.image.glide.GlideApmManager
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import config.DebugConfig
import image.cache.Logger2
import image.monitor.ImageInfo2
import image.pool.ImageMonitorPool
import com.bumptech.glide.load.model.GlideUrl
import app.common.LazyFactory

open class ImageCollectorBase {

    companion object {
        /**
         * Kept in the companion, so every collector instance shares one pool, which is created on
         * first use.
         */
        val imagePool: ImageMonitorPool by LazyFactory.create { ImageMonitorPool() }
    }

    fun removeImageInfo(url: String?) = imagePool.remove(url)

    fun getImageModuleApi(): ImageModuleApi? = imageModuleLazy.value

    fun getLcpModuleApi(): LcpModuleApi? = lcpModuleLazy.value

    /**
     * Tries ServiceLocator first. On an exception or a null result it calls the registered
     * factory. In debug builds a missing factory or a wrong type throws, while in release builds
     * every failure yields null.
     */
    private val imageModuleLazy = LazyFactory.create {
        val result = runCatching { ServiceLocator.get(ImageModuleApi::class.java) }.getOrNull()
            ?: if (DebugConfig.isDebug) {
                ServiceRegistry.factories[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
                    ?: throw RuntimeException("get ${ImageModuleApi::class.java.getName()} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                runCatching { ServiceRegistry.factories[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi }.getOrNull()
            }
        result
    }

    /**
     * Uses the same lookup order and the same debug and release handling as imageModuleLazy.
     */
    private val lcpModuleLazy: Lazy<LcpModuleApi?> = LazyFactory.create {
        val result = runCatching { ServiceLocator.get(LcpModuleApi::class.java) }.getOrNull()
            ?: if (DebugConfig.isDebug) {
                ServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                    ?: throw RuntimeException("get ${LcpModuleApi::class.java.getName()} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                runCatching { ServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi }.getOrNull()
            }
        result
    }

    /**
     * 计算平均每个像素需要多少字节
     */
    fun bytesPerPixel(bitmap: Bitmap?): Double {
        // A null bitmap gives 0.0, while an unmatched or null config gives -1.0.
        if (bitmap == null) return 0.0
        val config = bitmap.config
        return when {
            // RGBA_F16 is matched only from API 26 (O) onward. For example, ARGB_8888 gives 4.0 on
            // any level, and RGB_565 gives 2.0.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> when (config) {
                Bitmap.Config.RGBA_F16 -> 8.0
                Bitmap.Config.ARGB_8888 -> 4.0
                Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2.0
                Bitmap.Config.ALPHA_8 -> 1.0
                else -> -1.0
            }
            else -> {
                when (config) {
                    Bitmap.Config.ARGB_8888 -> 4.0
                    Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2.0
                    Bitmap.Config.ALPHA_8 -> 1.0
                    else -> -1.0
                }
            }
        }
    }

    /**
     * A GlideUrl yields its cache key, a String is returned unchanged and a Uri is converted with
     * toString. Any other model gives null, which onImageLoaded logs as invalid.
     */
    fun extractUrl(model: Any?): String? {
        return when (model) {
            is GlideUrl -> model.cacheKey
            is String -> model
            is Uri -> model.toString()
            else -> null
        }
    }

    /**
     * 记录来源信息
     * @param imageMonitorModel
     */
    fun appendSourceInfo(imageMonitorModel: ImageInfo2) {
        // Only loads served from neither the memory cache nor the disk cache get the ApaasTracker
        // detail appended to extra on a new line.
        if (!imageMonitorModel.isHitMemoryCache && !imageMonitorModel.isHitDiskCache) {
            val apaasDetail = ApaasTracker.getDetail(imageMonitorModel.imageURL)
            imageMonitorModel.extra += "\n$apaasDetail"
        }
    }

    /**
     * 记录结束时间
     * @param imageInfo
     */
    fun recordEndTime(imageInfo: ImageInfo2) {
        imageInfo.requestEndTime = System.currentTimeMillis().toDouble()
        // Duration is the end time minus requestStartTime, in the same units. For example, a start
        // of 1000.0 and an end of 1250.0 give 250.0.
        imageInfo.imageLoadTotalDuration = imageInfo.requestEndTime - imageInfo.requestStartTime
    }

    /**
     * 进行上报时的处理
     */
    fun onReportData(imageInfo: ImageInfo2) {

    }

    /**
     * 图片加载成功
     */
    fun onImageLoaded(model: Any?) {
        val url = extractUrl(model = model)
        if (url != null) {
            //进行处理
            imagePool.find(url)?.let { imageInfo ->
                Logger2.debug("IMAGE_BaseCollector", "report data and remove url from pool")
                recordEndTime(imageInfo)
                onReportData(imageInfo)
                // Runs asynchronously, so appending the source info and dispatching can happen
                // after the record is removed from the pool below. The task keeps its own
                // reference to the record.
                TaskDispatcher.dispatchIo {
                    // 记录apaas信息
                    appendSourceInfo(imageInfo)
                    GlideApmManager.dispatchImageInfo(imageInfo)
                }
                //数据上报后从imagePool中移除
                imagePool.remove(url)
            } ?: run {
                // With no pooled record for this URL, nothing is timed or reported.
                Logger2.debug("IMAGE_BaseCollector", "not find data for url: $url")
            }
        } else {
            Logger2.error("IMAGE_BaseCollector", "invalid model: $model")
        }
    }

}

/*
 * Records per-URL timing, size and error metrics for each image load as it passes through request,
 * download and decode hooks. requestStart creates an ImageInfo2 in imagePool under the URL key,
 * and every later hook looks that record up and returns early if it is absent, so requestStart
 * must run first. downloadStart adds the URL to pendingUrls, and decodeEnd only finishes a record
 * whose URL is still pending, then removes both the record and the pending mark. Download and
 * decode ends notify observers through the image module's dispatcher. Every hook catches Throwable
 * and drops the URL's record so that a half-filled entry is not kept.
 */
package app.image.collector

import android.graphics.Bitmap
import android.util.Log
import app.imageloader.ExtraInfo
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.dalveren.luban.api.image.IImageCallback
import debug.DebugLogger
import image.cache.ImageCacheManager
import image.cache.ImageInfoResetter
import image.cache.Logger2
import image.monitor.ImageInfo2
import okhttp3.Response
import page.PageTracker
import com.bumptech.glide.request.target.Target
import util.ExceptionUtils
import java.io.IOException

object GlideImageCollector : ImageCollectorBase() {
    /**
     * URLs whose download has started and whose record is not yet finished; decodeEnd checks
     * membership before it finishes a record.
     */
    @JvmField
    val pendingUrls = HashSet<String>()

    @JvmStatic
    fun requestStart(key: String, pageName: String) {
        Logger2.info("IMAGE_SourceCollector", "BaseCollector.requestStart: $key")
        try {
            val info = ImageInfo2()
            info.imageURL = key
            info.requestStartTime = System.currentTimeMillis().toDouble()
            // If getLcpModuleApi() returns null, the safe call yields null and toString() stores
            // the text "null" rather than throwing.
            info.pageLoadingState = getLcpModuleApi()?.isInPageLoading().toString()
            info.pageId = PageTracker.current().pageId
            info.currentTotalImageMemoryCacheSize =
                ImageCacheManager.cacheSize.toDouble()
            info.requestType = "defaultFetch"
            // A second requestStart for the same key replaces the earlier record, so its timings
            // restart.
            imagePool[key] = info
            DebugLogger.logRequestStart(key, pageName)
        } catch (e: Throwable) {
            Log.e("IMAGE_SourceCollector", "msg: ${e.message}")
            // Any failure while building the record leaves no entry, so the later hooks for this
            // key skip.
            imagePool.remove(key)
        }
    }

    fun requestEnd(key: String, target: Target<in Any>?) {
        try {
            val info = imagePool[key]
            if (info == null) {
                Logger2.info("IMAGE_SourceCollector", "requestEnd: not matched imageInfo found, should call requestStart first")
                return
            }

            info.requestEndTime = System.currentTimeMillis().toDouble()
            // Total duration in milliseconds as doubles, e.g. a start of 1000.0 and an end of
            // 1400.0 give 400.0.
            info.imageLoadTotalDuration = info.requestEndTime - info.requestStartTime
        } catch (e: Throwable) {
            Log.e("IMAGE_SourceCollector", "msg: ${e.message}")
            imagePool.remove(key)
        }
    }

    @JvmStatic
    fun markPreFetch(url: String) {
        try {
            val info = imagePool[url]
            if (info == null) {
                Logger2.error("IMAGE_SourceCollector", "not from source, skip!")
                return
            }
            // Replaces the "defaultFetch" set in requestStart; it only applies to a URL that
            // already has a record.
            info.requestType = "preFetch"
        } catch (e: Throwable) {
            Logger2.error("IMAGE_SourceCollector", "decodeStart failed, ${e.message}")
            imagePool.remove(url)
        }
    }

    @JvmStatic
    fun optimalSize(url: String, targetWidth: Int, targetHeight: Int) {
        try {
            val info = imagePool[url]
            if (info == null) {
                Logger2.info("IMAGE_SourceCollector", "optimalSize: not matched imageInfo found, should call requestStart first")
                return
            }
            info.optimalWidth = targetWidth.toString()
            info.optimalHeight = targetHeight.toString()
        } catch (e: Throwable) {
            Log.e("IMAGE_SourceCollector", "msg: ${e.message}")
            imagePool.remove(url)
        }
    }

    @JvmStatic
    fun downloadStart(url: String?) {
        try {
            // Null or empty URLs are dropped before any lookup, so they never become pending.
            if (url.isNullOrEmpty()) return
            Logger2.info("IMAGE_SourceCollector", "glide download start:$url")
            val info = imagePool[url]
            if (info == null) {
                DebugLogger.log("skip at downloadStart:$url")
                return
            }
            // The URL becomes pending only when a record exists, so later decode events are only
            // finished for loads that went through requestStart.
            pendingUrls.add(url)
            info.downloadStartTime = System.currentTimeMillis().toDouble()
        } catch (e: Throwable) {
            Logger2.error("IMAGE_SourceCollector", "downloadStart failed, ${e.message}")
            imagePool.remove(url)
            pendingUrls.remove(url)
        }
    }

    @JvmStatic
    fun downloadEnd(
        url: String?, fail: Int,
        error: String?, response: Response?, ioException: IOException?
    ) {
        try {
            val info = imagePool[url]
            if (info == null) {
                Logger2.info("IMAGE_SourceCollector", "not matched download start event found, skip! url: $url")
                return
            }
            Logger2.info("IMAGE_SourceCollector", "glide download end:$url")
            info.pageLoadingState = getLcpModuleApi()?.isInPageLoading().toString()
            info.isDownloadFinished = true
            // Only the value 1 counts as failure; any other value is treated as success.
            info.isDownloadFail = fail == 1
            // Case-insensitive, so an error such as "Request Cancelled" marks the request as
            // cancelled.
            info.isRequestCancelled = error?.contains("cancel", true) ?: false
            info.downloadEndTime = System.currentTimeMillis().toDouble()
            // Download time in milliseconds, e.g. a start of 2000.0 and an end of 2250.0 give
            // 250.0.
            info.downloadTime = info.downloadEndTime - info.downloadStartTime
            if (error != null) {
                info.downloadError = error
            }
            ioException?.let {
                info.downloadErrorCode = ExceptionUtils.getErrorCode(it)
            }
            response?.apply {
                info.extra = headers.toString()
                if (body != null) {
                    // OkHttp's contentLength() is -1 when the length is unknown, and toInt()
                    // truncates lengths beyond the Int range.
                    info.imageDataSize = body?.contentLength()?.toInt() ?: 0
                }
            }
            ImageInfoResetter.resetPartial(info)
            // A failed download ends tracking here, because no decode will follow; the local info
            // is still used for the callback below.
            if (fail == 1) {
                removeImageInfo(url)
                pendingUrls.remove(url)
            }
            // 通知回调
            getImageModuleApi()?.let{
                // The DOWNLOAD event carries the start time, the duration and the byte size read
                // from the record after the partial reset.
                it.imageObserver?.dispatch { callback ->
                    callback.onImageLoad(
                        IImageCallback.ImageEventType.DOWNLOAD,
                        info.imageURL,
                        info.downloadStartTime.toLong(),
                        info.downloadTime.toLong(),
                        info.imageDataSize
                    )
                }
            }
        } catch (e: Throwable) {
            Logger2.error("IMAGE_SourceCollector", "downloadEnd failed, ${e.message}")
            imagePool.remove(url)
            pendingUrls.remove(url)
        }
    }

    @JvmStatic
    fun decodeStart(
        url: String?,
        imageType: String?,
        viewWidth: Int,
        viewHeight: Int,
        imageWidth: Int,
        imageHeight: Int,
        extraInfo: ExtraInfo?,
    ) {
        try {
            // Unlike downloadEnd, this lookup runs after requestStart but does not need
            // downloadStart, so the decode start can be filled without a recorded download.
            val info = imagePool[url]
            if (info == null) {
                Logger2.error("IMAGE_SourceCollector", "not from source, skip!")
                return
            }
            Logger2.info("IMAGE_SourceCollector", "from source: glide decode start:$url")
            info.decodeStartTime = System.currentTimeMillis().toDouble()
            if (imageType != null) {
                info.imageType = imageType
            }
            info.viewWidth = viewWidth.toDouble()
            info.viewHeight = viewHeight.toDouble()
            // Runs after the new view size is stored and before the image size is overwritten, so
            // it sees the new view size and any earlier image size.
            info.resetInvalidSize()
            info.imageWidth = imageWidth.toDouble()
            info.imageHeight = imageHeight.toDouble()
            ImageInfoFiller.fillExtraInfo(info, extraInfo)
        } catch (e: Throwable) {
            Logger2.error("IMAGE_SourceCollector", "decodeStart failed, ${e.message}")
            imagePool.remove(url)
            pendingUrls.remove(url)
        }
    }

    @JvmStatic
    fun decodeEnd(
        url: String?,
        sourceUrl: String?,
        bitmap: Bitmap?,
        drawable: GifDrawable?,
        fail: Int,
        error: String?,
    ) {
        try {
            val info = imagePool[url]
            // A record is only finished when its URL is still pending, so a decode without a
            // matching downloadStart, or a repeated decodeEnd after removal, is skipped.
            if (url == null || !isPending(url) || info == null) {
                Logger2.info("IMAGE_SourceCollector", "no from source, skip!")
                return
            }
            Logger2.info("IMAGE_SourceCollector", "glide decode end:$url")
            info.decodeEndTime = System.currentTimeMillis().toDouble()
            if (fail == 1) {
                // A failed decode stores -1.0 instead of a duration, so the callback below reports
                // -1.
                info.decodeTime = -1.0
            } else {
                info.decodeTime = info.decodeEndTime - info.decodeStartTime
            }
            info.isDecodeFinished = true
            if (bitmap != null) {
                // Memory use comes from the bitmap when present, otherwise from the GIF drawable;
                // with neither, the earlier value stays.
                info.imageScale = bytesPerPixel(bitmap).toDouble()
                info.memoryUsage = bitmap.byteCount
            } else if (drawable != null) {
                info.memoryUsage = drawable.size
            }
            info.isDecodeFail = fail == 1
            // A cancellation seen during download is kept; only a false flag is overwritten from
            // the decode error.
            if (!info.isRequestCancelled) {
                info.isRequestCancelled = error?.contains("cancel", true) ?: false
            }
            if (error != null) {
                info.decodeError = error
            }
            // A missing source URL is stored as an empty string rather than null.
            info.imageSourceUrl = sourceUrl ?: ""
            ImageInfoResetter.resetPartial(info)
            // The record and the pending mark are both cleared here, so every later hook for this
            // URL skips until requestStart runs again.
            removeImageInfo(url)
            pendingUrls.remove(url)

            // 通知回调
            getImageModuleApi()?.let {
                // The DECODE event carries the start time and the duration, which is -1 after a
                // failed decode.
                it.imageObserver?.dispatch { callback ->
                    callback.onImageLoad(
                        IImageCallback.ImageEventType.DECODE,
                        info.imageURL,
                        info.decodeStartTime.toLong(),
                        info.decodeTime.toLong()
                    )
                }
            }
        } catch (e: Throwable) {
            Logger2.error("IMAGE_SourceCollector", "decodeEnd failed, ${e.message}")
            // Cleanup after an exception also clears the pending mark, so an early end event
            // cannot match a half-filled record.
            imagePool.remove(url)
            pendingUrls.remove(url)
        }
    }

    /**
     * Used by decodeEnd to accept only URLs whose download start was recorded and not yet cleared.
     */
    fun isPending(url: String) = pendingUrls.contains(url)
}

/*
 * Collects timings and flags for each image load into an ImageInfo2 record and hands finished
 * records to ImageReporter. requestStart creates the record under a key: the request UUID when
 * present, otherwise the model string. Every later callback looks the record up by that same key
 * and only logs if none is found, so requestStart must come first for each load. Decode and
 * download ends also notify the image module's observer, and requestEnd reports the record and
 * drops it. An exception inside any start or end callback removes the record for that key.
 */
package apm.image

import android.util.Log
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import app.appinfo.AppInfo
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import image.cache.ImageInfoCache
import image.monitor.ImageEventListener
import image.monitor.ImageInfo2
import luban.glide.BitmapUtils
import neterror.ErrorCodeMapper
import page.PageTracker
import app.common.LazyFactory

open class ImageApmListener : ImageEventListener {
    companion object {
        private const val TAG = "ApmImageEventListener"

        /**
         * Single shared listener, built on first access under a lock; the class is open and
         * constructible, and each instance keeps its own record cache.
         */
        val instance: ImageApmListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageApmListener()
        }
    }

    /**
     * Record store for this instance, created on first use through imageInfoCache.
     */
    private val cache by LazyFactory.create { ImageInfoCache() }

    // Resolved from the service locator first, then from the registered factories.
    // In debug builds a missing module is treated as an init error.
    private val lcpModule: LcpModuleApi? by LazyFactory.create {
        // A lookup that throws counts as not found, so the registry fallback below still runs.
        var module: LcpModuleApi? = try {
            ServiceLocator.getService(LcpModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        if (module == null) {
            if (AppContextHolder.isDebug) {
                // In debug, both a factory failure and this missing-module error go uncaught here,
                // so they escape to the first access of lcpModule in requestStart, whose catch
                // then leaves no record stored.
                module = ServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                    ?: throw RuntimeException(
                        "get ${LcpModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                module = try {
                    // Release builds swallow factory failures and leave the module null.
                    ServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        module
    }

    private val imageModule: ImageModuleApi? by LazyFactory.create {
        // Same lookup order and debug/release split as lcpModule; a null module turns the observer
        // dispatches in decodeEnd and downloadEnd into no-ops.
        var module: ImageModuleApi? = try {
            ServiceLocator.getService(ImageModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        if (module == null) {
            if (AppContextHolder.isDebug) {
                // In debug this error escapes to the first access in decodeEnd or downloadEnd,
                // where the catch removes the record.
                module = ServiceRegistry.factories[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
                    ?: throw RuntimeException(
                        "get ${ImageModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                module = try {
                    ServiceRegistry.factories[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        module
    }

    override fun decodeEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "decodeEnd: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }

            imageInfo.decodeEndTime = System.currentTimeMillis().toDouble()
            // Elapsed decode time in milliseconds, relying on decodeStart having set
            // decodeStartTime; for example, a start of 1000 and an end of 1250 give 250.
            imageInfo.decodeTime = imageInfo.decodeEndTime - imageInfo.decodeStartTime

            imageInfo.isDecodeFinished = true
            imageInfo.isDecodeFail = fail

            // A null exception or message gives an empty error. Cancellation is inferred from the
            // text containing "cancel" in any letter case, and it overwrites whatever an earlier
            // end callback set.
            imageInfo.decodeError = exception?.message ?: ""
            imageInfo.isRequestCancelled =
                imageInfo.decodeError.contains("cancel", ignoreCase = true)

            // The observer gets the start time and the duration truncated to whole milliseconds;
            // nothing is sent when the module or its observer is null.
            imageModule?.imageObserver?.dispatch {
                it.onImageLoad(
                    IImageCallback.ImageEventType.DECODE,
                    imageInfo.imageURL,
                    imageInfo.decodeStartTime.toLong(),
                    imageInfo.decodeTime.toLong()
                )
            }
        } catch (e: Throwable) {
            // A failure drops the record, so every later callback for this key only logs.
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun decodeStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "decodeStart: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }

            imageInfo.decodeStartTime = System.currentTimeMillis().toDouble()
            // Counts as a disk hit when no download has started or finished; for example,
            // downloadStartTime 0 with isDownloadFinished false gives true. downloadEnd clears it
            // again.
            imageInfo.isHitDiskCache =
                (!(imageInfo.isDownloadFinished || imageInfo.downloadStartTime > 0))
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun diskLoadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "diskLoadEnd: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }

            imageInfo.diskLoadEndTime = System.currentTimeMillis().toDouble()
            imageInfo.diskLoadDuration = imageInfo.diskLoadEndTime - imageInfo.diskLoadStartTime

            // Reaching the end of the disk load marks a disk hit whatever fail says, since fail is
            // not read here.
            imageInfo.isHitDiskCache = true
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun diskLoadStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "diskLoadStart: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }

            imageInfo.diskLoadStartTime = System.currentTimeMillis().toDouble()
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun downloadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "downloadEnd: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }

            imageInfo.downloadEndTime = System.currentTimeMillis().toDouble()
            imageInfo.downloadTime = imageInfo.downloadEndTime - imageInfo.downloadStartTime

            imageInfo.isDownloadFinished = true
            // A finished download means neither cache served the image, so both hit flags are
            // cleared.
            imageInfo.isHitDiskCache = false
            imageInfo.isHitMemoryCache = false
            imageInfo.isDownloadFail = fail
            imageInfo.downloadError = exception?.message ?: ""

            imageInfo.isRequestCancelled =
                    imageInfo.downloadError.contains("cancel", ignoreCase = true)

            // The mapped code is set only when an exception is given; otherwise any code already
            // on the record stays.
            if (exception != null) {
                imageInfo.downloadErrorCode = ErrorCodeMapper.toErrorCodeString(exception)
            }

            // Unlike the decode event, this one also passes the record's imageDataSize.
            imageModule?.imageObserver?.dispatch {
                it.onImageLoad(
                    IImageCallback.ImageEventType.DOWNLOAD,
                    imageInfo.imageURL,
                    imageInfo.downloadStartTime.toLong(),
                    imageInfo.downloadTime.toLong(),
                    imageInfo.imageDataSize
                )
            }
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun downloadStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "downloadStart: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }
            // Keeps the first start time when a download start is signalled more than once, so
            // downloadTime spans from the earliest start.
            if (imageInfo.downloadStartTime > 0) {
                LLog.d(TAG, "downloadStartTime has set")
                return
            }

            imageInfo.downloadStartTime = System.currentTimeMillis().toDouble()
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    /**
     * Returns null before requestStart, and also after the record was reported or dropped for this
     * key.
     */
    override fun getImageInfo(model: String, requestUUid: String?): ImageInfo2? {
        val requestKey = getRequestKey(model, requestUUid)
        return imageInfoCache[requestKey]
    }

    override fun memoryLoadEnd(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "memoryLoadEnd: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }
            imageInfo.memoryLoadEndTime = System.currentTimeMillis().toDouble()

            // No duration is computed for memory loads; only the end time and the hit flag are
            // recorded.
            imageInfo.isHitMemoryCache = true

        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun memoryLoadStart(model: String, requestUUid: String?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "memoryLoadStart: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }
            imageInfo.memoryLoadStartTime = System.currentTimeMillis().toDouble()
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    private fun reportImage(
            imageInfo: ImageInfo2,
            model: String,
            requestUUid: String?
    ) {
        try {
            // Only an explicit false stops reporting; a null host still reports. When this skips,
            // the record stays cached.
            if (AppInfo.host?.isEnabled() == false) {
                LLog.d(TAG, "Image Monitor is in out reporting model, skip")
                return
            }

            val requestKey = getRequestKey(model, requestUUid)
            // The record is removed before it is handed off, so later callbacks for this key find
            // nothing.
            imageInfoCache.remove(requestKey)

            ImageReporter.report(imageInfo)
        } catch (e: Throwable) {
            // Failures here are only logged; the record is already gone if the reporter itself
            // threw.
            Log.d(TAG, "msg: " + e.message)
        }
    }

    override fun requestEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {
        val requestKey = getRequestKey(model, requestUUid)

        try {
            val imageInfo = imageInfoCache.get(requestKey)
            if (imageInfo == null) {
                LLog.d(
                        TAG,
                        "requestEnd: not matched imageInfo found, should call requestStart first, url: $model"
                )
                return
            }

            imageInfo.requestEndTime = System.currentTimeMillis().toDouble()
            // Total time from requestStart to now; for example, 5000 and 5800 give 800.
            imageInfo.imageLoadTotalDuration = imageInfo.requestEndTime - imageInfo.requestStartTime

            val errorMsg = exception?.message ?: ""
            // This check runs after every other end callback's, so it decides the cancellation
            // flag that is reported.
            imageInfo.isRequestCancelled = errorMsg.contains("cancel", ignoreCase = true)
            imageInfo.isNeedRetry = fail
            imageInfo.viewName = errorMsg

            reportImage(imageInfo, model, requestUUid)
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    override fun requestStart(model: String, requestUUid: String?, dataSource: String) {
        LLog.d(TAG, "requestStart: $model, source: $dataSource")
        val requestKey = getRequestKey(model, requestUUid)

        try {
            // A fresh record on each call, so data from an earlier load under the same key is not
            // carried over.
            val imageInfo = ImageInfo2()
            imageInfo.dataSource = dataSource
            imageInfo.imageURL = model
            imageInfo.requestStartTime = System.currentTimeMillis().toDouble()
            // Stored as text; when the module is null this becomes "null".
            imageInfo.pageLoadingState = lcpModule?.isInPageLoading().toString()
            imageInfo.pageId = PageTracker.current().pageId
            imageInfo.currentTotalImageMemoryCacheSize = BitmapUtils.getCurrentCacheSize().toDouble()

            // An exception before this line means nothing is stored for the key.
            imageInfoCache.put(requestKey, imageInfo)
        } catch (e: Throwable) {
            Log.e(TAG, "msg: " + e.message)
            imageInfoCache.remove(requestKey)
        }
    }

    private fun getRequestKey(
        model: String,
        requestUUid: String?
    ): String {
        // The UUID keeps concurrent loads of the same URL apart; with a null UUID, all such loads
        // share one record keyed by the model.
        val requestKey = requestUUid ?: model
        return requestKey
    }

    /**
     * Reading this the first time creates the lazy cache.
     */
    private val imageInfoCache: ImageInfoCache
        get() = cache
}

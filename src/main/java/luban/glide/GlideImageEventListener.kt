/*
 * Fills per-image monitoring records, each found by key through the inherited getImageInfo. Every
 * method logs and returns quietly when no record matches the key. onDataSource uses where Glide
 * got the data to mark cache hits. It sets -1.0 on the timings of stages that did not run for that
 * source, so they are not reported. Other methods record decode failures, dimensions, memory use
 * and target view size.
 */
package luban.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import apm.image.ImageApmListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.Resource
import com.dalveren.luban.base.logger.LLog
import com.bumptech.glide.load.resource.gif.GifDrawable

object GlideImageEventListener : ImageApmListener() {

    private const val TAG = "GlideApmImageEventListe"

    @Suppress("NestedBlockDepth")
    fun onDataSource(key: String, source: DataSource) {
        val imageInfo = getImageInfo(key, null) ?: run {
            LLog.d(TAG, msg = "formatData, no find match imageInfo")
            return
        }
        // A remote load hit neither cache, so memory-read timings are cleared while download and
        // decode timings stay.
        if (source == DataSource.REMOTE) {
            imageInfo.isHitMemoryCache = false
            imageInfo.isHitDiskCache = false
            imageInfo.memoryLoadStartTime = -1.0
            imageInfo.memoryLoadEndTime = -1.0
        }
        // Disk-cache hits skip both the memory read and the network download.
        if (source == DataSource.DATA_DISK_CACHE || source == DataSource.RESOURCE_DISK_CACHE) {
            imageInfo.isHitDiskCache = true
            imageInfo.isHitMemoryCache = false
            imageInfo.memoryLoadStartTime = -1.0
            imageInfo.memoryLoadEndTime = -1.0
            imageInfo.downloadStartTime = -1.0
            imageInfo.downloadEndTime = -1.0
            imageInfo.downloadTime = -1.0
        }
        // Memory-cache hits skip disk, download and decode, so all their timings are cleared and
        // both finished flags reset.
        if (source == DataSource.MEMORY_CACHE) {
            imageInfo.isHitMemoryCache = true
            imageInfo.isHitDiskCache = false
            imageInfo.diskLoadStartTime = -1.0
            imageInfo.diskLoadEndTime = -1.0
            imageInfo.diskLoadDuration = -1.0
            imageInfo.downloadStartTime = -1.0
            imageInfo.downloadEndTime = -1.0
            imageInfo.downloadTime = -1.0
            imageInfo.isDownloadFinished = false
            imageInfo.decodeStartTime = -1.0
            imageInfo.decodeEndTime = -1.0
            imageInfo.decodeTime = -1.0
            imageInfo.isDecodeFinished = false
        }
        // These checks run after the source branches, so a failed stage's time is dropped whatever
        // the source was.
        if (imageInfo.isDecodeFail) {
            // 如果decode失败，就重置该数据，不需要记录
            imageInfo.decodeTime = -1.0
        }
        if (imageInfo.isDownloadFail) {
            // 如果download失败，就重置该数据，不需要记录
            imageInfo.downloadTime = -1.0
        }
    }

    fun markDecodeError(key: String) {
        val imageInfo = getImageInfo(key, null) ?: run {
            LLog.d(TAG, msg = "saveDecodeError, no find match imageInfo")
            return
        }
        // Unlike recordDecodeException, this clears decodeTime but stores no error message.
        imageInfo.isDecodeFail = true
        imageInfo.decodeTime = -1.0
    }

    fun recordDecodeException(key: String, t: Throwable) {
        val imageInfo = getImageInfo(key, null) ?: run {
            LLog.d(TAG, msg = "saveDecodeError, no find match imageInfo")
            return
        }
        imageInfo.isDecodeFail = true
        // A throwable without a message is stored as the text "null", since toString is called on
        // the nullable message.
        imageInfo.decodeError = t.message.toString()
    }

    fun recordImageInfo(key: String, width: Int, height: Int, type: String) {
        val imageInfo = getImageInfo(key, null) ?: run {
            LLog.d(TAG, msg = "saveImageInfo, no find match imageInfo")
            return
        }
        imageInfo.imageWidth = width.toDouble()
        imageInfo.imageHeight = height.toDouble()
        imageInfo.imageType = type
    }

    fun recordMemoryInfo(key: String, resource: Any?) {
        val imageInfo = getImageInfo(key, null) ?: run {
            LLog.d(TAG, msg = "saveMemoryInfo, no find match imageInfo")
            return
        }
        // If the resource is not a Glide Resource, the cast failure is swallowed and nothing is
        // recorded.
        runCatching {
            val any = (resource as Resource<*>).get()
            when (any) {
                is Bitmap -> {
                    // imageScale holds bytes per pixel, e.g. 4.0 for ARGB_8888, or -1.0 for
                    // unlisted configs.
                    imageInfo.imageScale = BitmapUtils.getBytesPerPixel(any)
                    imageInfo.memoryUsage = any.byteCount
                }

                is GifDrawable -> {
                    // Other drawable types fall through and leave memoryUsage unchanged.
                    imageInfo.memoryUsage = any.size
                }

                is BitmapDrawable -> {
                    imageInfo.memoryUsage = any.bitmap.byteCount
                }
            }
        }
    }

    fun recordViewSize(key: String, width: Int, height: Int) {
        val imageInfo = getImageInfo(key, null) ?: run {
            LLog.d(TAG, msg = "saveViewInfo, no find match imageInfo")
            return
        }
        // View sizes are stored as doubles, like the image dimensions.
        imageInfo.viewWidth = width.toDouble()
        imageInfo.viewHeight = height.toDouble()
        imageInfo.resetInvalidSize()
    }
}

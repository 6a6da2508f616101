/*
 * Holds image-monitoring helpers. They derive bytes per pixel from a bitmap's config, read the
 * current size of an injected Glide memory cache, and turn a Glide load model into a URL string,
 * keeping only http-prefixed ones.
 */
package luban.glide

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.load.model.GlideUrl
import java.net.URL

object BitmapUtils {

    private var memoryCache: MemoryCache? = null

    /**
     * Returns 0.0 for a null bitmap and -1.0 for configs not listed. For example, ARGB_8888 gives
     * 4.0, so a 100x100 bitmap takes about 40000 bytes. RGBA_F16 is matched only from API 26 (O)
     * up, where that constant exists.
     */
    fun getBytesPerPixel(bitmap: Bitmap?): Double {
        if (bitmap == null) {
            return 0.0
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            when (bitmap.config) {
                Bitmap.Config.ALPHA_8 -> 1.0
                Bitmap.Config.RGB_565 -> 2.0
                Bitmap.Config.ARGB_4444 -> 2.0
                Bitmap.Config.ARGB_8888 -> 4.0
                Bitmap.Config.RGBA_F16 -> 8.0
                else -> -1.0
            }
        } else {
            when (bitmap.config) {
                Bitmap.Config.ALPHA_8 -> 1.0
                Bitmap.Config.RGB_565 -> 2.0
                Bitmap.Config.ARGB_4444 -> 2.0
                Bitmap.Config.ARGB_8888 -> 4.0
                else -> -1.0
            }
        }
    }

    fun setMemoryCache(memoryCache: MemoryCache?) {
        BitmapUtils.memoryCache = memoryCache
    }

    fun getCurrentCacheSize(): Long {
        // Yields -1 until setMemoryCache has supplied a cache.
        return memoryCache?.getCurrentSize() ?: -1L
    }

    fun getHttpUrl(model: Any?): String? {
        if (model == null) {
            return null
        }
        val modelStr = getSourceUrl(model) ?: return null
        // The prefix test runs on the trimmed text, but the untrimmed string is returned, so
        // leading spaces survive.
        if (!modelStr.trim().startsWith("http") && !modelStr.trim().startsWith("https")) {
            return null
        }
        return modelStr
    }

    /**
     * Only GlideUrl, String, Uri and URL models produce text; any other model type, or null, gives
     * null.
     */
    fun getSourceUrl(model: Any?): String? {
        return if (model is GlideUrl) {
            model.toStringUrl()
        } else if (model is String) {
            model
        } else if (model is Uri) {
            model.toString()
        } else if (model is URL) {
            model.toString()
        } else {
            null
        }
    }
}

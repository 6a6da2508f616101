/*
 * Keeps process-wide references to a Glide memory cache and a cache directory, which can be
 * assigned through the setters or through the public JvmField fields.
 */
package image.cache

import com.bumptech.glide.load.engine.cache.MemoryCache
import java.io.File

object ImageCacheManager {

    @JvmField
    var cacheDir: File? = null

    @JvmField
    var cache: MemoryCache? = null

    /**
     * 获取内存缓存的当前大小，未设置缓存时返回 -1
     *
     * @return cache size
     */
    val cacheSize: Long
        get() = cache?.currentSize ?: -1

    /**
     * 设置缓存文件路径
     */
    fun setCacheDir(dir: File) {
        this.cacheDir = dir
    }

    fun setCache(cache: MemoryCache) {
        this.cache = cache
    }
}

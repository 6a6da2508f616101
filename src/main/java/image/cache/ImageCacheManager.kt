package image.cache

import h4.i
import java.io.File

object ImageCacheManager {

    /**
     * These are exposed as plain static fields, so Java code can assign them without the setters.
     */
    @JvmField
    var cacheDir: File? = null

    @JvmField
    var cache: i? = null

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

    fun setCache(cache: i) {
        this.cache = cache
    }
}

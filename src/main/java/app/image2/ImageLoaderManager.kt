/*
 * Process-wide holder for the Glide resources the app builds: executors, pools, memory and disk
 * caches, and the Glide instance. Each one is created lazily on first read. Sizes come from the
 * global ImageLoaderManager config when it has them, and otherwise from Glide's
 * MemorySizeCalculator or fixed defaults. getInstance creates the single instance under
 * double-checked locking.
 */
package app.image2

import android.content.Context
import app.imageloader.ImageLoaderManager as GlobalImageLoader
import app.imageloader2.DiskCacheWatcher
import app.imageloader2.GlideFactory
import app.memcache.ListenerMemoryCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.engine.executor.GlideExecutor

class ImageLoaderManager private constructor(
    private val context: Context,
    private val listener: ImageLoaderConfig?

) {

    /**
     * These are read once at construction, so later changes to the global config are not seen
     * here, and each is null when no global config is set.
     */
    val decodeFormat = GlobalImageLoader.config?.decodeFormat
    val okHttpClient = GlobalImageLoader.config?.okHttpClient
    val networkTimeoutMs = GlobalImageLoader.config?.networkTimeoutMs

    // The configured executor is read, but the default Glide executor is always used.
    val defaultSourceExecutor:GlideExecutor by lazy {
        GlobalImageLoader.config?.sourceCacheExecutor
        GlideExecutor.newSourceExecutor()
    }

    // The configured executor is read, but the default Glide executor is always used.
    val defaultDiskCacheExecutor:GlideExecutor by lazy {
        GlobalImageLoader.config?.diskCacheExecutor
        GlideExecutor.newDiskCacheExecutor()
    }
    val defaultAnimationExecutor:GlideExecutor by lazy {
        GlideExecutor.newAnimationExecutor()
    }
    val memorySizeCalculator:MemorySizeCalculator by lazy {
        MemorySizeCalculator.Builder(context).build()
    }

    val bitmapPool:BitmapPool by lazy {
        val size = memorySizeCalculator.bitmapPoolSize
        // A non-positive calculated size gets a BitmapPoolAdapter, which does no pooling, instead
        // of an LRU pool.
        if (size <= 0) {
            BitmapPoolAdapter()
        } else {
            LruBitmapPool(size.toLong())
        }
    }

    val arrayPool:ArrayPool by lazy {
        LruArrayPool(memorySizeCalculator.arrayPoolSizeInBytes)
    }

    val cacheStrategy:ListenerMemoryCache by lazy {
        // A configured memoryCacheSize takes precedence over the calculator's size, and either way
        // the cache is handed the listener.
        val size = GlobalImageLoader.config?.memoryCacheSize

        if(size != null){
            ListenerMemoryCache(size.toLong(), listener)
        }else{
            ListenerMemoryCache(memorySizeCalculator.memoryCacheSize.toLong(), listener)
        }
    }

    val diskCache:InternalCacheDiskCacheFactory by lazy {
        val diskConfig = GlobalImageLoader.config?.diskCacheInfo
        // A configured name that is null or empty falls back to image_manager_disk_cache while
        // keeping the configured size. With no disk config at all, both the name and the
        // 262144000-byte size are defaults.
        diskConfig?.let {
            var cacheDir = it.diskCacheName
            if (cacheDir.isNullOrEmpty()){
                cacheDir = "image_manager_disk_cache"
            }
            InternalCacheDiskCacheFactory(context,cacheDir, it.diskCacheSize)
        }?:run {
            InternalCacheDiskCacheFactory(context,"image_manager_disk_cache",262144000L)
        }
    }

    /**
     * This always uses the default folder name, even when diskCache was built with a configured
     * one.
     */
    val diskCacheStore: DiskCacheWatcher by lazy{
        DiskCacheWatcher(context, "image_manager_disk_cache")
    }

    val glide:Glide by lazy{
        GlideFactory.createGlide(context,listener,null,null)
    }

    companion object {
        @Volatile
        private var instance: ImageLoaderManager? = null

        fun getInstance(appContext: Context, apmGlideListener: ImageLoaderConfig?): ImageLoaderManager {
            // The volatile field is checked again inside the lock, so two threads cannot both
            // construct an instance. Later calls ignore their arguments and return the first
            // instance.
            if (instance == null) {
                synchronized(ImageLoaderManager::class.java) {
                    if (instance == null) {
                        instance = ImageLoaderManager(appContext, apmGlideListener)
                    }
                }
            }
            return instance!!
        }

    }

}

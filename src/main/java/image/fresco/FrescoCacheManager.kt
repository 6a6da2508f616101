/*
 * Wraps Fresco's global image pipeline for cache work. Clearing, eviction and cache-presence
 * checks run only after Fresco reports that it is initialized. Before that, the clear and evict
 * calls do nothing and the checks return false, with an error logged only in debug builds.
 * getImagePipelineConfig builds an ImagePipelineConfig whose main disk cache is placed and sized
 * by the given CacheConfig.
 */
package image.fresco

import android.content.Context
import android.net.Uri
import app.AppContextHolder
import app.imageview.CacheConfig
import app.log.LoggerFacade
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig

class FrescoCacheManager {

    /**
     * Guard shared by the clear and evict calls. Fresco.getImagePipeline() is reached only once
     * Fresco is initialized; otherwise the action is dropped, not queued, and release builds log
     * nothing.
     */
    private fun runOnFrescoInitialized(action: () -> Unit) {
        if (Fresco.hasBeenInitialized()) action.invoke()
        else if (AppContextHolder.accessor.isDebug()) LoggerFacade.error("AsyncImageUtils") { "runOnFrescoInitialized() >>> Fresco has not initialized" }
    }

    fun clearDiskCaches2() = runOnFrescoInitialized { Fresco.getImagePipeline().clearDiskCaches() }
    fun clearMemoryCaches2() = runOnFrescoInitialized { Fresco.getImagePipeline().clearMemoryCaches() }
    fun evictFromMemoryCache2(uri: Uri) = runOnFrescoInitialized { Fresco.getImagePipeline().evictFromMemoryCache(uri) }
    /**
     * isInDiskCacheSync blocks the calling thread until the disk cache lookup finishes.
     */
    fun isInDiskCache2(uri: Uri?) = if (Fresco.hasBeenInitialized()) uri != null && Fresco.getImagePipeline().isInDiskCacheSync(uri) else {
        if (AppContextHolder.accessor.isDebug()) LoggerFacade.error("AsyncImageUtils") { "runOnFrescoInitialized() >>> Fresco has not initialized" }
        // A null uri and an uninitialized pipeline both give false, so false does not tell the
        // caller which case it was.
        false
    }

    /**
     * The bitmap memory cache check runs synchronously.
     */
    fun isInMemoryCache(uri: Uri?) = if (Fresco.hasBeenInitialized()) uri != null && Fresco.getImagePipeline().isInBitmapMemoryCache(uri) else {
        if (AppContextHolder.accessor.isDebug()) LoggerFacade.error("AsyncImageUtils") { "runOnFrescoInitialized() >>> Fresco has not initialized" }
        false
    }

    /**
     * Maps each field of config.diskCacheConfig onto Fresco's builder: base directory name and
     * path supplier, plus the normal, low-disk-space and very-low-disk-space size limits. The
     * whole config is logged at info level before building.
     */
    private fun getDiskCacheConfig(config: CacheConfig): DiskCacheConfig {
        LoggerFacade.info("MemoryManager") { "getDiskCacheConfig() >>> config:\n${config.diskCacheConfig}" }
        return DiskCacheConfig.newBuilder(AppContextHolder.accessor.context()).setBaseDirectoryName(config.diskCacheConfig.targetPath).setBaseDirectoryPathSupplier(config.diskCacheConfig.pathSupplier).setMaxCacheSize(config.diskCacheConfig.diskCacheSize).setMaxCacheSizeOnLowDiskSpace(config.diskCacheConfig.diskCacheSizeLow).setMaxCacheSizeOnVeryLowDiskSpace(config.diskCacheConfig.diskCacheSizeVeryLow).build()
    }

    /**
     * The main disk cache comes from getDiskCacheConfig. The builder is handed to
     * CrashHookHolder().configure, and build() is called on what that returns.
     */
    fun getImagePipelineConfig(context: Context, cacheConfig: CacheConfig): ImagePipelineConfig {
        return CrashHookHolder().configure(ImagePipelineConfig.newBuilder(AppContextHolder.accessor.context()).setMainDiskCacheConfig(getDiskCacheConfig(cacheConfig))).build()
    }

    companion object
}

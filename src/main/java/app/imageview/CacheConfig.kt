package app.imageview

import com.facebook.common.internal.Supplier
import java.io.File

/**
 * What the image service (IImageService.init) sets the image pipeline's disk cache up with: the
 * folder name under the directory the supplier gives, and its size caps for normal, low and very
 * low disk space.
 */
class CacheConfig(val diskCacheConfig: DiskConfig) {

    data class DiskConfig(
        val targetPath: String,
        val pathSupplier: Supplier<File>,
        val diskCacheSize: Long,
        val diskCacheSizeLow: Long,
        val diskCacheSizeVeryLow: Long,
    )
}

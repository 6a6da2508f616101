package app.imageloader2

import com.dalveren.core.imageloader.DecodeFormat
import app.imageloader.DiskCacheInfo
import app.imageloader.ImageLoadInterceptor
import app.imageloader.ImageLoaderConfig
import okhttp3.OkHttpClient

/**
 * Merges two configs: every value comes from [p1Config], or from [p2Config] where [p1Config] has none.
 */
internal class MergedImageLoaderConfig(
    private val p1Config: ImageLoaderConfig?,
    private val p2Config: ImageLoaderConfig?,
) {
    /**
     * Each field falls back separately, so one result may mix values from both configs; it is null
     * when both give null.
     */
    private val decodeFormat: DecodeFormat? by lazy {
        p1Config?.decodeFormat ?: p2Config?.decodeFormat
    }

    val diskCacheConfig: DiskCacheInfo? by lazy {
        p1Config?.diskCacheInfo ?: p2Config?.diskCacheInfo
    }

    /** Memory cache size. */
    private val cacheSize: Long? by lazy {
        p1Config?.memoryCacheSize ?: p2Config?.memoryCacheSize
    }

    /** OkHttpClient for image requests. */
    private val httpClient: OkHttpClient? by lazy {
        p1Config?.okHttpClient ?: p2Config?.okHttpClient
    }

    /** Interceptor for image loads. */
    val interceptorChain: ImageLoadInterceptor? by lazy {
        p1Config?.interceptor ?: p2Config?.interceptor
    }

    /** Whether to pre-check disk cache before downloading. */
    val enabledFlag: Boolean? by lazy {
        // Only null falls through: a false from p1Config wins over a true from p2Config.
        p1Config?.enablePreCheckDiskCache ?: p2Config?.enablePreCheckDiskCache
    }
}

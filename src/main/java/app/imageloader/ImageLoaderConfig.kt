/*
 * Holds the image loader settings as an immutable data class in which a null property means the
 * setting was not given. The nested Builder collects settings through chained setters, and build
 * wraps the result in a ConfigWrapper under IMAGE_LOADER_CONFIG. fromContext reads the value
 * stored under that same key in a ConfigBundle, and ImageLoaderManager hands the looked-up value,
 * possibly null, to its EngineFactory.
 */
package app.imageloader

import app.config.ConfigBundle
import app.config.ConfigWrapper
import com.dalveren.core.imageloader.DecodeFormat
import com.bumptech.glide.load.engine.executor.GlideExecutor
import okhttp3.OkHttpClient

data class ImageLoaderConfig(
    val decodeFormat: DecodeFormat?,
    val diskCacheExecutor: GlideExecutor? = null,
    val sourceCacheExecutor: GlideExecutor? = null,
    val networkTimeoutMs: Long?,
    val diskCacheInfo: DiskCacheInfo?,
    val memoryCacheSize: Long?,
    val okHttpClient: OkHttpClient?,
    val interceptor: ImageLoadInterceptor?,
    val enablePreCheckDiskCache: Boolean?,
    val isActiveResourceRetentionAllowed: Boolean?,
    val useSafeReferenceMap: Boolean?
) {

    /**
     * Plain mutable accumulator with no locking. Every setter returns the same Builder so calls
     * can chain, and calling a setter twice keeps the last value.
     */
    class Builder {
        private var decodeFormat: DecodeFormat? = null
        private var networkTimeoutMs: Long? = null
        private var diskCacheInfo: DiskCacheInfo? = null
        private var memoryCacheSize: Long? = null
        private var okHttpClient: OkHttpClient? = null
        private var interceptor: ImageLoadInterceptor? = null

        private var enablePreCheckDiskCache: Boolean? = null
        private var isActiveResourceRetentionAllowed: Boolean? = null
        private var useSafeReferenceMap: Boolean? = null

        fun setEnablePreCheckDiskCache(enable: Boolean): Builder {
            this.enablePreCheckDiskCache = enable
            return this
        }

        fun setDecodeFormat(format: DecodeFormat): Builder {
            this.decodeFormat = format
            return this
        }

        fun setDiskCacheInfo(diskCacheInfo: DiskCacheInfo): Builder {
            this.diskCacheInfo = diskCacheInfo
            return this
        }

        fun setInterceptor(interceptor: ImageLoadInterceptor): Builder {
            this.interceptor = interceptor
            return this
        }

        fun setMemoryCacheSize(memoryCacheSize: Long): Builder {
            this.memoryCacheSize = memoryCacheSize
            return this
        }

        fun setOkHttpClient(okHttpClient: OkHttpClient): Builder {
            this.okHttpClient = okHttpClient
            return this
        }


        /**
         * Copies the current builder values into a new ImageLoaderConfig, passes null for both
         * executors and tags the result with IMAGE_LOADER_CONFIG. Calling build again after more
         * setters yields a separate config and leaves earlier ones unchanged, because the data
         * class properties are vals.
         */
        fun build(): ConfigWrapper<ImageLoaderConfig> {

            return ConfigWrapper(
                IMAGE_LOADER_CONFIG, ImageLoaderConfig(
                    decodeFormat,
                    null,
                    null,
                    networkTimeoutMs,
                    diskCacheInfo,
                    memoryCacheSize,
                    okHttpClient,
                    interceptor,
                    enablePreCheckDiskCache,
                    isActiveResourceRetentionAllowed,
                    useSafeReferenceMap,
                ),
            )
        }
    }

    companion object {
        /**
         * The safe cast turns a null value, or a value of any other type, into null instead of
         * throwing ClassCastException. Callers such as ImageLoaderManager.getImageLoader must
         * therefore accept a null config.
         */
        fun fromContext(context: ConfigBundle): ImageLoaderConfig? =
            context.getValue(IMAGE_LOADER_CONFIG) as? ImageLoaderConfig

    }


    /**
     * Lists every constructor property in declaration order, including both executors.
     */
    override fun toString(): String {
        return "ImageLoaderConfig(decodeFormat=$decodeFormat, diskCacheExecutor=$diskCacheExecutor, sourceCacheExecutor=$sourceCacheExecutor, networkTimeoutMs=$networkTimeoutMs, diskCacheInfo=$diskCacheInfo, memoryCacheSize=$memoryCacheSize, okHttpClient=$okHttpClient, interceptor=$interceptor, enablePreCheckDiskCache=$enablePreCheckDiskCache, isActiveResourceRetentionAllowed=$isActiveResourceRetentionAllowed, useSafeReferenceMap=$useSafeReferenceMap)"
    }
}

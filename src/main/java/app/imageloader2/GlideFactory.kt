/*
 * Builds a Glide instance by filling a GlideBuilder from the optional config and taking anything
 * the config leaves null from GlideDefaults.getInstance. It then builds the instance with newGlide
 * and adjusts its component registry. The optional listener is wired in at several points: the
 * global request listener, cache folder reporting, the memory cache, component registration and
 * the URL loader factory. Every builder setting has to be applied before newGlide, and every
 * registry change comes after it, because those changes act on the built instance.
 */
package app.imageloader2

import android.content.Context
import elrovio.ByteBufferModelLoaderFactory
import elrovio.ModelWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.dalveren.core.imageloader.DecodeFormat
import app.config.ConfigBundle
import app.gif.GifDrawableTranscoder
import app.image2.ImageLoaderConfig as ApmGlideListener
import app.image2.ImageLoaderManager as GlideDefaults
import app.imageloader.FeatureFlags
import app.imageloader.ImageLoaderConfig
import app.imageloader.ImageLoaderManager
import app.imageloader.AnimatedImageDrawable
import app.memcache.ListenerMemoryCache
import java.io.InputStream
import java.nio.ByteBuffer
import com.bumptech.glide.load.DecodeFormat as GlideDecodeFormat

/**
 * Factory that creates a custom Glide instance with app-managed OkHttpClient,
 * memory cache, and disk cache settings.
 *
 * Values set in [config] take priority; missing ones come from [GlideDefaults].
 */
internal object GlideFactory {
    /**
     * Creates a fully-configured Glide instance.
     *
     * @param appContext             application context
     * @param apmGlideListener       app-provided listener (may be null)
     * @param config                 config whose values override the defaults
     * @param baseContext            the resolved base ConfigBundle
     */
    fun createGlide(
        appContext: Context,
        apmGlideListener: ApmGlideListener?,
        config: ImageLoaderConfig?,
        baseContext: ConfigBundle?,
    ): Glide {
        val glideBuilder = GlideBuilder()
        // Without a base bundle a fixed id is used, so the builder call below never receives null.
        val glideId = baseContext?.id ?: "glide_default_id"
        glideBuilder.j(glideId)

        // 1. Global request listener from the listener
        apmGlideListener?.getLoadTimeMonitor()?.let { glideBuilder.addGlobalRequestListener(it) }

        // 2. Thread executors (config values first, then the defaults)
        glideBuilder.setDiskCacheExecutor(
            config?.diskCacheExecutor
                ?: GlideDefaults.getInstance(appContext, apmGlideListener).defaultDiskCacheExecutor,
        )
        glideBuilder.setSourceExecutor(
            config?.sourceCacheExecutor
                ?: GlideDefaults.getInstance(appContext, apmGlideListener).defaultSourceExecutor,
        )

        // 3. Disk cache
        val diskCacheConfigVal = config?.diskCacheInfo
        if (diskCacheConfigVal != null) {
            // An explicit cache name wins. Otherwise the default name gets the bundle id as a
            // suffix, e.g. id "a" gives image_manager_disk_cache_a, so bundles with different ids
            // get different folders.
            val diskCachePath =
                diskCacheConfigVal.diskCacheName ?: if (baseContext == null) {
                    "image_manager_disk_cache"
                } else {
                    "image_manager_disk_cache_${baseContext.id}"
                }
            glideBuilder.setDiskCache(
                InternalCacheDiskCacheFactory(appContext, diskCachePath, diskCacheConfigVal.diskCacheSize),
            )
            // Reports the same folder name that the disk cache factory was given.
            apmGlideListener?.configureCacheFolder(true, diskCachePath)
        }
        if (diskCacheConfigVal == null) {
            glideBuilder.setDiskCache(
                GlideDefaults.getInstance(appContext, apmGlideListener).diskCache,
            )
            // The reported name comes from ImageLoaderManager.config rather than from this config,
            // and it falls back to the plain default name with no bundle suffix.
            apmGlideListener?.configureCacheFolder(
                true,
                ImageLoaderManager.config?.diskCacheInfo?.diskCacheName ?: "image_manager_disk_cache",
            )
        }

        // 4. Memory cache
        val cacheSize = config?.memoryCacheSize
        if (cacheSize != null) {
            // A configured size gets a new ListenerMemoryCache built with the listener.
            val memoryCache = ListenerMemoryCache(cacheSize, apmGlideListener)
            apmGlideListener?.setMemoryCache(memoryCache)
            // The same cache object goes to the listener and to the builder, so both work on one
            // cache.
            glideBuilder.setMemoryCache(memoryCache)
        }
        if (cacheSize == null) {
            // With no configured size, the default cacheStrategy is used and handed to both the
            // listener and the builder in the same way.
            val cache =
                GlideDefaults
                    .getInstance(appContext, apmGlideListener)
                    .cacheStrategy
            apmGlideListener?.setMemoryCache(cache)
            glideBuilder.setMemoryCache(cache)
        }

        // 5. Optional builder flag from the config
        config?.isActiveResourceRetentionAllowed?.let {
            // This is set only when the config supplies a value, so Glide's own setting stays in
            // place otherwise.
            glideBuilder.setIsActiveResourceRetentionAllowed(it)
        }

        // 6. Decode format & default timeout
        var decodeFormatVal = config?.decodeFormat
        if (decodeFormatVal == null) {
            decodeFormatVal = GlideDefaults.getInstance(appContext, apmGlideListener).decodeFormat
        }
        // Request options are created only when a decode format or a timeout is found, so the
        // builder gets no default options if both are null.
        var defaultRequestOptions: RequestOptions? = null
        if (decodeFormatVal != null) {
            if (defaultRequestOptions == null) defaultRequestOptions = RequestOptions()
            // Each of the two app decode formats maps to the Glide constant with the same name.
            when (decodeFormatVal) {
                DecodeFormat.PREFER_RGB_565 -> defaultRequestOptions.format(GlideDecodeFormat.PREFER_RGB_565)
                DecodeFormat.PREFER_ARGB_8888 -> defaultRequestOptions.format(GlideDecodeFormat.PREFER_ARGB_8888)
            }
        }
        var apmTimeout = config?.networkTimeoutMs
        if (apmTimeout == null) {
            apmTimeout = GlideDefaults.getInstance(appContext, apmGlideListener).networkTimeoutMs
        }
        if (apmTimeout != null) {
            if (defaultRequestOptions == null) defaultRequestOptions = RequestOptions()
            // The millisecond value is narrowed with toInt, e.g. 15000 stays 15000.
            defaultRequestOptions.timeout(apmTimeout.toInt())
        }
        if (defaultRequestOptions != null) {
            // Reached only if a format or a timeout was added above.
            glideBuilder.setDefaultRequestOptions(defaultRequestOptions)
        }

        // 7. Always inject animation executor
        glideBuilder.setAnimationExecutor(
            GlideDefaults.getInstance(appContext, apmGlideListener).defaultAnimationExecutor,
        )

        // 8. Always inject pools
        glideBuilder.setBitmapPool(
            GlideDefaults.getInstance(appContext, apmGlideListener).bitmapPool,
        )
        // The pools come from the shared defaults no matter what the config holds.
        glideBuilder.setArrayPool(
            GlideDefaults.getInstance(appContext, apmGlideListener).arrayPool,
        )

        // 9. Build Glide instance
        val glide = newGlide(appContext, glideBuilder)

        // 10. Let app register custom components
        apmGlideListener?.registerComponents(glide.context, glide, glide.registry)

        // 11. URL loaders
        val httpClient = config?.okHttpClient ?: GlideDefaults.getInstance(appContext, apmGlideListener).okHttpClient
        // This runs after registerComponents, so a GlideUrl loader the app registered there is
        // replaced whenever a client is found. With no client from the config or the defaults, the
        // registry is left as it is.
        if (httpClient != null) {
            if (apmGlideListener != null) {
                // If a listener exists, it builds the loader factory around the client. Otherwise
                // Glide's OkHttp integration loader is used.
                glide.registry.replace(
                    GlideUrl::class.java,
                    InputStream::class.java,
                    apmGlideListener.createUrlLoaderFactory(httpClient),
                )
            } else {
                glide.registry.replace(
                    GlideUrl::class.java,
                    InputStream::class.java,
                    OkHttpUrlLoader.Factory(httpClient),
                )
            }
        }

        // 12. ByteBuffer model loader & transcoder (always)
        glide.registry.prepend(
            ModelWrapper::class.java,
            ByteBuffer::class.java,
            ByteBufferModelLoaderFactory(),
        )
        // Adds a transcoder that turns decoded GifDrawable resources into AnimatedImageDrawable,
        // for requests of that type.
        glide.registry.register(
            GifDrawable::class.java,
            AnimatedImageDrawable::class.java,
            GifDrawableTranscoder(),
        )

        return glide
    }
}

/*
 * Supplies Glide settings through an ImageLoaderConfig: an OkHttp-backed URL loader factory, the
 * request options used as cache-key coders, and hooks that pass the memory cache and cache folder
 * to GlideApmManager. Each key getter first reads the shared key from another module and falls
 * back to this class's companion Option when that read throws. Callers get an implementation from
 * createFactory, choosing once whether image requests bypass OkHttp's cache.
 */
package app.imageloader5

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Option
import com.bumptech.glide.Registry
import app.image.glide.GlideApmManager
import app.image.glide.GlideCacheKeys
import app.image2.ImageLoaderConfig
import app.imageloader.ExtraInfo
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.dalveren.luban.api.image.ImageModuleApi
import java.io.InputStream
import okhttp3.CacheControl
import okhttp3.Call

class GlideModuleConfig {
    class GlideModuleConfigImpl(
        val forceDisableOkHttpCache: Boolean
    ) : ImageLoaderConfig {
        /**
         * With the flag false the given client is passed through unchanged; with it true each
         * request is rebuilt before it reaches the client.
         */
        override fun createUrlLoaderFactory(client: Call.Factory): ModelLoaderFactory<GlideUrl, InputStream> {
            // With forceDisableOkHttpCache, every image call skips OkHttp's cache.
            val factory = if (!forceDisableOkHttpCache) client else Call.Factory {
                client.newCall(it.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build())
            }
            return OkHttpUrlLoader.Factory(factory)
        }

        /**
         * If reading GlideCacheKeys throws, for example while that class initialises, the local
         * sourceUrlKey is returned instead of the error.
         */
        override fun getUrlKeyCoder(): Option<String> = runCatching { GlideCacheKeys.sourceUrlKey }.getOrElse { sourceUrlKey }

        override fun getFileKeyCoder(): Option<String> = runCatching { ImageModuleApi.GLIDE_URL }.getOrElse { urlKey }

        override fun getSizeKeyCoder(): Option<ExtraInfo> = runCatching { GlideCacheKeys.extraInfoKey }.getOrElse { extraInfoKey }

        override fun getLoadTimeMonitor(): RequestListener<Any>? = null

        override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        }

        override fun setMemoryCache(memoryCache: MemoryCache?) {
            // A null memoryCache makes !! throw inside runCatching, so nothing is bound and no
            // error reaches the caller.
            runCatching { GlideApmManager.bindMemoryCache(memoryCache!!) }
        }

        override fun configureCacheFolder(internalStorage: Boolean, folderName: String) {
            // Any exception from GlideApmManager is swallowed by runCatching.
            runCatching { GlideApmManager.clearCacheDir(internalStorage, folderName) }
        }

        override fun put(key: Key, item: Resource<*>?) {
        }

        override fun remove(key: Key) {
        }
    }

    companion object {
        /**
         * Options built with Option.memory do not take part in Glide's disk cache key, so setting
         * them per request leaves disk cache entries shared.
         */
        val sourceUrlKey = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.SOURCE_URL", "")
        val extraInfoKey = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.EXTRA_INFO", ExtraInfo())
        val urlKey = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.URL", "")
    }

    @JvmOverloads
    fun createFactory(forceDisableOkHttpCache: Boolean): ImageLoaderConfig {
        // Each call builds a new instance; nothing is cached here.
        return GlideModuleConfigImpl(forceDisableOkHttpCache)
    }
}

/*
 * Extends the cache hooks with the setup points a Glide integration calls into. These cover
 * choosing the disk folder, registering components, building a URL loader from an OkHttp call
 * factory, an optional load-time listener, cache-key options and receiving the memory cache. An
 * implementation is passed as the optional listener to ImageLoaderManager and GlideEngineFactory.
 */
package app.image2

import android.content.Context
import app.imageloader.ExtraInfo
import com.bumptech.glide.load.Option
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import okhttp3.Call
import com.bumptech.glide.request.RequestListener
import java.io.InputStream

interface ImageLoaderConfig : ImageCacheAccess {
    fun configureCacheFolder(internal: Boolean, folderName: String)

    fun registerComponents(context: Context, glide: Glide, registry: Registry)

    fun createUrlLoaderFactory(client: Call.Factory): ModelLoaderFactory<GlideUrl, InputStream>

    fun getLoadTimeMonitor(): RequestListener<Any>?

    fun getUrlKeyCoder(): Option<String>

    fun getFileKeyCoder(): Option<String>

    fun getSizeKeyCoder(): Option<ExtraInfo>

    /**
     * The cache argument is nullable, so implementations must accept null.
     */
    fun setMemoryCache(memoryCache: MemoryCache?)
}

package app.image2

import android.content.Context
import app.imageloader.ExtraInfo
import c4.e_2
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.cache.MemoryCache
import j4.g
import j4.o_2
import okhttp3.Call
import w4.f_2
import java.io.InputStream

/**
 * Implementers must also supply the put and remove cache hooks from ImageCacheAccess.
 */
interface ImageLoaderConfig : ImageCacheAccess {
    fun configureCacheFolder(internal: Boolean, folderName: String)

    fun registerComponents(context: Context, glide: Glide, registry: Registry)

    fun createUrlLoaderFactory(client: Call.Factory): o_2<g, InputStream>

    /**
     * May return null.
     */
    fun getLoadTimeMonitor(): f_2<Any>?

    fun getUrlKeyCoder(): e_2<String>

    fun getFileKeyCoder(): e_2<String>

    fun getSizeKeyCoder(): e_2<ExtraInfo>

    /**
     * Accepts null.
     */
    fun setMemoryCache(memoryCache: MemoryCache?)
}

package app.memcache

import app.image2.ImageCacheAccess
import c4.c_2
import f4.l
import h4.h
import h4.i
import com.bumptech.glide.load.engine.cache.MemoryCache

/**
 * Wraps an h cache and mirrors every put and removal to the optional listener before the cache
 * itself changes.
 */
class ListenerMemoryCache(size: Long, listener: ImageCacheAccess?) : i {

    private var listener: ImageCacheAccess? = listener

    private val cache = h(size)

    override fun put(key: c_2, item: l<*>?): l<*>? {
        listener?.put(key, item)
        return cache.put(key, item)
    }

    override fun remove(key: c_2): l<*>? {
        listener?.remove(key)
        return cache.remove(key)
    }

    override fun trimMemory(level: Int) {
        cache.trimMemory(level)
    }

    override fun clearMemory() {
        cache.clearMemory()
    }

    override fun setResourceRemovedListener(listener: MemoryCache.ResourceRemovedListener) {
        cache.setResourceRemovedListener(listener)
    }

    override fun getCurrentSize(): Long {
        return cache.getCurrentSize()
    }

    override fun getMaxSize(): Long {
        return cache.getMaxSize()
    }

    override fun setSizeMultiplier(multiplier: Float) {
        cache.setSizeMultiplier(multiplier)
    }
}

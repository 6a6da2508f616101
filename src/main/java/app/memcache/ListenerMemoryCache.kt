/*
 * Implements Glide's MemoryCache by delegating all storage, sizing and eviction to an inner
 * LruResourceCache. Only explicit put and remove calls also reach the ImageCacheAccess listener.
 */
package app.memcache

import app.image2.ImageCacheAccess
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemoryCache

/**
 * Wraps an LruResourceCache and mirrors every put and removal to the optional listener before the cache
 * itself changes.
 */
class ListenerMemoryCache(size: Long, listener: ImageCacheAccess?) : MemoryCache {

    private var listener: ImageCacheAccess? = listener

    private val cache = LruResourceCache(size)

    override fun put(key: Key, item: Resource<*>?): Resource<*>? {
        listener?.put(key, item)
        return cache.put(key, item)
    }

    override fun remove(key: Key): Resource<*>? {
        listener?.remove(key)
        return cache.remove(key)
    }

    /**
     * Trimming, clearing and size-driven eviction never call the ImageCacheAccess listener,
     * because only put and remove forward to it. Such evictions reach only the listener set
     * through setResourceRemovedListener.
     */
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

package app.memcache

import app.image2.ImageCacheAccess
import c4.c_2
import f4.l
import h4.h
import h4.i

/**
 * Wraps an h cache and mirrors every put and removal to the optional listener before the cache
 * itself changes.
 */
class ListenerMemoryCache(size: Long, listener: ImageCacheAccess?) : i {

    private var listener: ImageCacheAccess? = listener

    private val cache = h(size)

    override fun a(key: c_2, item: l<*>?): l<*>? {
        listener?.put(key, item)
        return cache.a(key, item)
    }

    override fun c(key: c_2): l<*>? {
        listener?.remove(key)
        return cache.c(key)
    }

    override fun b(level: Int) {
        cache.b(level)
    }

    override fun clearMemory() {
        cache.clearMemory()
    }

    override fun d(listener: i.a_2) {
        cache.d(listener)
    }

    override fun getCurrentSize(): Long {
        return cache.getCurrentSize()
    }
}

package okhttp3

import app.log.LoggerFacade
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.InternalCache

class SafelyInternalCache(val cache: Cache) : InternalCache {
    companion object {
        // Swaps the cache's internal cache for this wrapper via reflection.
        fun hook(cache: Cache) {
            try {
                val hooked = SafelyInternalCache(cache)
                // This looks up Cache's private field by name. If the lookup or the set fails, the
                // catch only logs and the cache keeps its own internal cache.
                val internalCacheField = cache.javaClass.getDeclaredField("internalCache")
                internalCacheField.isAccessible = true
                internalCacheField.set(cache, hooked)
            } catch (e: Throwable) {
                LoggerFacade.warn("SafelyInternalCache") { "hook fail: ${e.message}" }
            }
        }
    }

    // Any failure while reading the cache is treated as a cache miss.
    override fun get(request: Request): Response? {
        try {
            return cache.get(request)
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Only reads are guarded. Writes, removals, updates and tracking pass straight through and
     * still throw.
     */
    override fun put(response: Response): CacheRequest? {
        return cache.put(response)
    }

    override fun remove(request: Request) {
        cache.remove(request)
    }

    override fun update(cached: Response, network: Response) {
        cache.update(cached, network)
    }

    override fun trackConditionalCacheHit() {
        cache.trackConditionalCacheHit()
    }

    override fun trackResponse(cacheStrategy: CacheStrategy) {
        cache.trackResponse(cacheStrategy)
    }
}

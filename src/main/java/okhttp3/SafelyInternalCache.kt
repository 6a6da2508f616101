package okhttp3

import app.log.LoggerFacade
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy

/**
 * Guards the cache's reads. OkHttp 3 let it stand in for the Cache's InternalCache; the served OkHttp 4
 * has no such field, so hook() logs its failure there and the cache keeps working unguarded.
 */
class SafelyInternalCache(val cache: Cache) {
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
    fun get(request: Request): Response? {
        try {
            return CacheAccess.get(cache, request)
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Only reads are guarded. Writes, removals, updates and tracking pass straight through and
     * still throw.
     */
    fun put(response: Response): CacheRequest? {
        return CacheAccess.put(cache, response)
    }

    fun remove(request: Request) {
        CacheAccess.remove(cache, request)
    }

    fun update(cached: Response, network: Response) {
        CacheAccess.update(cache, cached, network)
    }

    fun trackConditionalCacheHit() {
        CacheAccess.trackConditionalCacheHit(cache)
    }

    fun trackResponse(cacheStrategy: CacheStrategy) {
        CacheAccess.trackResponse(cache, cacheStrategy)
    }
}

/*
 * Keeps one cache directory per key in a concurrent map, so repeated requests for a key share one
 * instance.
 */
package app.filecache

import app.cache.CacheDirProvider
import app.cache4.CleanupPolicy
import java.util.concurrent.ConcurrentHashMap

class CacheRegistry : CacheFactory {

  private val caches = ConcurrentHashMap<String, CacheDir>()

  /**
   * For an existing key, the other arguments are ignored. In a race, putIfAbsent keeps the first
   * stored instance. Every call, hit or miss, ends with triggerFetch, so FETCH policies clean on
   * each request.
   */
  override fun getOrCreate(
    key: String,
    persist: Boolean,
    pathProvider: CacheDirProvider,
    cleanStrategy: CleanupPolicy,
  ): CacheHandle = (caches[key] ?: CacheDir(
    key = key,
    persist = persist,
    pathProvider = pathProvider,
    cleanStrategy = cleanStrategy,
  )
    .let { caches.putIfAbsent(key, it) ?: it })
    .also { it.triggerFetch() }
}

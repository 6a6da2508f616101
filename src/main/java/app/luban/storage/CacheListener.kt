package app.luban.storage

import app.cache.CacheKey
import app.resource.Resource

/**
 * The added item may be null; removal and eviction pass only the key.
 */
interface CacheListener {
    fun onItemAdded(key: CacheKey, item: Resource<*>?)
    fun onItemRemoved(key: CacheKey)
    fun onItemEvicted(key: CacheKey)
}

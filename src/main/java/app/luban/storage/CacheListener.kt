package app.luban.storage

import c4.c_2 as CacheKey
import f4.l as Resource

/**
 * The added item may be null; removal and eviction pass only the key.
 */
interface CacheListener {
    fun onItemAdded(key: CacheKey, item: Resource<*>?)
    fun onItemRemoved(key: CacheKey)
    fun onItemEvicted(key: CacheKey)
}

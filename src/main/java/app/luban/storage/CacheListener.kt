/*
 * Receives add, remove and eviction events for cache entries identified by a Glide Key; the added
 * resource may be null.
 */
package app.luban.storage

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource

interface CacheListener {
    fun onItemAdded(key: Key, item: Resource<*>?)
    fun onItemRemoved(key: Key)
    fun onItemEvicted(key: Key)
}

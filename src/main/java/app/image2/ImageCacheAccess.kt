/*
 * Two cache hooks: store a Glide resource, which may be null, under a key, or remove it.
 */
package app.image2

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource

interface ImageCacheAccess {
    fun put(key: Key, item: Resource<*>?)

    fun remove(key: Key)
}

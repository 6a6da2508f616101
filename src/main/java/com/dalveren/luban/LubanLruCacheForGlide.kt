/*
 * Glide LruCache subclass that reports cache traffic to LuBanDispatcher and leaves storage and
 * eviction to the superclass. Only entries whose key is a Glide Key and whose value is a Resource
 * are reported. Failures in the dispatcher are caught and ignored, so reporting never changes a
 * cache result.
 */
package com.dalveren.luban

import androidx.annotation.Keep
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.LruCache
import app.luban.hook.LuBanDispatcher

@Keep
open abstract  class LubanLruCacheForGlide : LruCache<Any,Any> {

    public constructor(size: Long) : super(size)

    /**
     * The marker is ignored, and size reaches LruCache exactly as in the single-argument
     * constructor.
     */
    public constructor(size: Long, marker: Int) : super(size)

    @Keep
    override fun remove(key: Any): Any? {
        // Removes first, so the reported value is the entry that was actually taken out. A missing
        // key gives null, which fails the Resource check, so nothing is reported.
        val value = super.remove(key)
        try {
            if(key is Key && value is Resource<*>) {
                LuBanDispatcher.onCacheItemEvicted(key,value)
            }
        } catch (e: Throwable) {

        }
        return value
    }

    @Keep
    override fun put(key: Any, resource: Any?): Any? {
        try {
            // Reports before storing, and a null resource fails the Resource check, so it is
            // stored without a report.
            if (key is Key && resource is Resource<*>) {
                LuBanDispatcher.onCacheItemPut(key,resource)
            }
        } catch (e: Throwable) {

        }
        return super.put(key, resource)
    }

    @Keep
    override fun get(key: Any): Any? {
        // A hit is reported through onCacheItemRemoved even though the entry stays in the cache,
        // while a miss reports nothing.
        val value = super.get(key)
        try {
            if(key is Key && value is Resource<*>) {
                LuBanDispatcher.onCacheItemRemoved(key,value)
            }
        } catch (e: Throwable) {

        }
        return value
    }

}

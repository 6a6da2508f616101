/*
 * Batches cached JSON strings into one JsonArray for event type 7, asking for zstd compression and
 * targeting an endpoint built from the tracking URL and that type.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement

class RealtimeSender : EventSenderInterface<JsonElement> {
    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement? {
        val events = JsonArray()
        cacheModels.forEach {
            val bytes: JsonElement = GsonUtils.fromString(it.data)
            events.add(bytes)
        }
        // Null only for an empty input, as each entry adds one element.
        return if (events.size() == 0) null
        else {
            events
        }
    }

    override val eventType: Int = 7
    override val shouldDeleteSet: HashSet<Long> = HashSet()
    /**
     * Relies on eventType being initialized first; the URL is read once when the sender is
     * created.
     */
    override val endPoint: String = URLConvert.handler(
        ShopeeTracker.getInstance().trackingUrl,
        eventType
    )
    override val needZstd: Boolean
        get() = true
}

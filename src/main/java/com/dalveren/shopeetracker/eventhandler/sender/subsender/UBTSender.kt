package com.dalveren.shopeetracker.eventhandler.sender.subsender

import app.monitor.task.ExceptionReporter
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/**
 * Sends the user-behaviour events (type 6) as one JSON array; an entry that does not parse is
 * reported and left out.
 */
class UBTSender : EventSenderInterface<JsonElement> {
    override val eventType: Int = 6

    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement? {
        val events = JsonArray()
        cacheModels.forEach {
            try {
                events.add(GsonUtils.fromStringWithoutCatch(it.data))
            } catch (e: Exception) {
                ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.DATABASE_TO_BODY)
            }
        }
        return if (events.size() == 0) null else events
    }

    override val shouldDeleteSet: HashSet<Long> = HashSet()
    override val endPoint: String = URLConvert.handler(ShopeeTracker.getInstance().trackingUrl, eventType)
    override val needZstd: Boolean
        get() = true
}

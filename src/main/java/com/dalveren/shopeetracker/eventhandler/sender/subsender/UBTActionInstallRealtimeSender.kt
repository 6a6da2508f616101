/*
 * Builds one zstd-compressed JsonArray body for event type 10 from cached JSON strings. An entry
 * whose text fails to parse is reported under DATABASE_TO_BODY and left out, so one bad row does
 * not stop the batch.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import app.monitor.task.ExceptionReporter
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement

class UBTActionInstallRealtimeSender : EventSenderInterface<JsonElement> {
    override val eventType: Int = 10

    override fun buildPostData(cacheModels: List<CacheModel>): JsonElement? {
        val events = JsonArray()
        cacheModels.forEach {
            try {
                val bytes: JsonElement = GsonUtils.fromStringWithoutCatch(it.data)
                events.add(bytes)
            } catch (e: Exception) {
                ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.DATABASE_TO_BODY)
            }
        }
        // Null when the input is empty or every entry failed; for example, three unparsable rows
        // give null.
        return if (events.size() == 0) null
        else {
            events
        }
    }

    override val shouldDeleteSet: HashSet<Long> = HashSet()
    /**
     * eventType is declared above, so it already holds 10 here; the tracking URL is read once at
     * construction.
     */
    override val endPoint: String =
        URLConvert.handler(ShopeeTracker.getInstance().trackingUrl, eventType)

    override val needZstd: Boolean
        get() = true
}

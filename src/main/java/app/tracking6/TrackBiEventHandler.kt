/*
 * Handles the trackBIEvent bridge call by parsing the events value as a JSON array and sending
 * each element, serialized again, through the message channel. No response is sent.
 */
package app.tracking6

import android.content.Context
import bridge.BaseBridgeHandler
import com.google.gson.JsonArray
import messaging2.MessageChannel
import analytics.event.EventBatch
import wh.JsonUtils

internal class TrackBiEventHandler(context: Context, private val provider: MessageChannel) :
    BaseBridgeHandler<EventBatch, Nothing>(
        context,
        EventBatch::class.java,
        Nothing::class.java,
    ) {
    override fun getMethodName(): String = "trackBIEvent"

    override fun handle(request: EventBatch?) {
        request?.let {
            // Any exception is swallowed. Elements sent before it stay sent, and the rest are
            // skipped.
            try {
                it.events?.let { eventsJson ->
                    val events = JsonUtils
                        .fromJson(eventsJson, JsonArray::class.java)
                    // A null parse result sends nothing, and elements whose toJson result is null
                    // are skipped.
                    events?.forEach { element ->
                        JsonUtils.toJson(element)?.let { json ->
                            provider.sendData(json)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }
}

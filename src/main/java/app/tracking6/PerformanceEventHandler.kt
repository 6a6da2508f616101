/*
 * Handles the trackPerformanceEvent bridge call. It reads subtype, payload and an optional sample
 * rate from the JSON and sends them as an EventRecord through the message channel. It then answers
 * with a BridgeResult. A null request, or any exception while parsing or sending, yields an error
 * result instead.
 */
package app.tracking6

import android.content.Context
import bridge.BaseBridgeHandler
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import messaging2.MessageChannel
import analytics.event.EventRecord
import analytics.event.SendResult
import bridge.BaseResponse2
import bridge.BridgeResult

@Suppress("UNCHECKED_CAST")
internal class PerformanceEventHandler(context: Context, private val provider: MessageChannel) :
    BaseBridgeHandler<JsonObject, BridgeResult<BaseResponse2>>(
        context,
        JsonObject::class.java,
        BridgeResult::class.java as Class<BridgeResult<BaseResponse2>>,
    ) {
    /**
     * Throws IllegalArgumentException naming the key when it is absent, which handle catches and
     * reports as an error.
     */
    private inline fun JsonObject.requireField(key: String): JsonElement {
        return requireNotNull(get(key)) {
            "Key $key not found."
        }
    }

    override fun getMethodName(): String = "trackPerformanceEvent"

    override fun handle(request: JsonObject?) {
        if (request == null) {
            sendResponse(
                BridgeResult.error("Request is null.")
            )
            return
        }
        try {
            val subType = request.requireField("subtype").asInt
            val payload = request.requireField("payload").asJsonObject
            // A missing sampleRate defaults to 20. One that is present but not numeric throws and
            // ends in the error branch.
            val sampleRate = request.get("sampleRate")
                ?.asInt ?: 20
            val result = provider.sendRequest(EventRecord(subType, payload, sampleRate))
            // Success maps to an empty success result, while Failed passes on its error and
            // errorMessage.
            sendResponse(
                when (result) {
                    is SendResult.Success -> BridgeResult.success()
                    is SendResult.Failed -> BridgeResult.failure(
                        result.error,
                        result.errorMessage,
                    )
                }
            )
        } catch (e: Exception) {
            sendResponse(
                BridgeResult.error(
                    message = e.toString()
                )
            )
        }
    }
}

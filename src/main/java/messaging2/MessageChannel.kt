/*
 * Outbound channel that returns a result for event records but not for JSON payloads or raw
 * strings.
 */
package messaging2

import analytics.event.EventRecord
import analytics.event.SendResult
import com.google.gson.JsonObject

interface MessageChannel {
    fun sendRequest(request: EventRecord): SendResult
    fun sendPayload(payload: JsonObject)
    fun sendData(data: String)
}

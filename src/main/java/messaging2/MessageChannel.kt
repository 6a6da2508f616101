package messaging2

import analytics.event.EventRecord
import analytics.event.SendResult
import json.JsonObject

interface MessageChannel {
    /**
     * Only sendRequest reports an outcome; the other two return nothing.
     */
    fun sendRequest(request: EventRecord): SendResult
    fun sendPayload(payload: JsonObject)
    fun sendData(data: String)
}

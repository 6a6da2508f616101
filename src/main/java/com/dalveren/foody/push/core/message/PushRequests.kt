package com.dalveren.foody.push.core.message

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The count of pushes a sync request asks for.
 */
data class SyncRequestBody(
    @SerializedName("count")
    var count: Int? = null
)

/**
 * Asks the channel for the pushes of one channel after seq_id (packet type 2).
 */
class PushSyncRequest(
    @SerializedName("request_id")
    val request_id: String
) {
    @SerializedName("type")
    val type: Int = 2

    @SerializedName("data")
    val data: SyncRequestData = SyncRequestData()
}

/**
 * Reports pushes as read (packet type 4).
 */
class PushReadRequest(
    @SerializedName("request_id")
    val request_id: String,
    @SerializedName("data")
    val data: List<PushItem>
) {
    @SerializedName("type")
    val type: Int = 4

    companion object {
        fun build(pushItems: List<PushItem?>): PushReadRequest =
            PushReadRequest(System.currentTimeMillis().toString(), pushItems.filterNotNull())
    }
}

/**
 * The client's own message on a channel (packet type 5).
 */
class PushClientRequest(
    @SerializedName("request_id")
    val request_id: String
) {
    @SerializedName("type")
    val type: Int = 5

    @SerializedName("data")
    val data: ClientRequestData = ClientRequestData()
}

data class ClientRequestData(
    @SerializedName("channel")
    var channel: Int? = null,
    @SerializedName("body")
    var body: JsonObject? = null
)

fun PushReadRequest.toJson(): String = Gson().toJson(this)

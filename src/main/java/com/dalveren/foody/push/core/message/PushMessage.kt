package com.dalveren.foody.push.core.message

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * One push packet: type 1 is a live push, type 3 a sync response.
 */
open class PushMessage(
    @SerializedName("data")
    var data: PushDataSection? = null
) {
    @SerializedName("type")
    var type: Int? = null
}

/**
 * The data of one push: the channel is the push type its processors are registered under.
 */
data class PushDataSection(
    @SerializedName("seq_id")
    var seq_id: String? = null,
    @SerializedName("channel")
    var channel: Int? = null,
    @SerializedName("body")
    var body: JsonObject? = null,
    @SerializedName("create_time")
    var create_time: String? = null
)

/**
 * The answer to a sync request: the pushes after the requested seq_id.
 */
class PushSyncResponse(
    @SerializedName("request_id")
    var request_id: String? = null,
    @SerializedName("data")
    var data: List<PushMessage>? = null
) {
    @SerializedName("type")
    var type: Int? = null
}

/**
 * A push the client reports as read; type 1 or 2 as PushProcessor sets it.
 */
data class PushItem(
    @SerializedName("seq_id")
    val seq_id: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("create_time")
    val create_time: String?,
    @SerializedName("read_time")
    val read_time: String?
)

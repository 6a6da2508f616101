/*
 * Gson-mapped sync request that carries a sequence id, a channel and a body under the JSON keys
 * seq_id, channel and body; the body defaults to a fresh SyncRequestBody.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class SyncRequestData(
    @SerializedName("seq_id")
    var seq_id: String? = null,
    @SerializedName("channel")
    var channel: Int? = null,
    @SerializedName("body")
    val body: SyncRequestBody = SyncRequestBody()
) {

    override fun toString(): String {
        return "SyncRequestData(seq_id=$seq_id, channel=$channel, body=$body)"
    }
}

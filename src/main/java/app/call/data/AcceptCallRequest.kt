/*
 * Gson request body pairing call_biz_id with channel_id; Gson serializes private fields by
 * reflection.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

data class AcceptCallRequest(
    @SerializedName("call_biz_id") private val callBizID: Int,
    @SerializedName("channel_id") private val channelID: String
)

/*
 * Gson request body naming the call by call_biz_id and channel_id, plus an Int reason code.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

class RejectCallRequest(
    @SerializedName("call_biz_id") private val callBizID: Int,
    @SerializedName("channel_id") private val channelID: String,
    @SerializedName("reason") private val reason: Int
)

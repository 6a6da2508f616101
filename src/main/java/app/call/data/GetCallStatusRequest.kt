/*
 * Gson request body naming a call by its call_biz_id and channel_id string.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

data class GetCallStatusRequest(
    @SerializedName("call_biz_id") private val callBizID: Int,
    @SerializedName("channel_id") private val channelID: String
)

/*
 * Gson request body with call_biz_id, the receiver's Long id, and a BizData object serialized as
 * nested biz_data JSON.
 */
package app.call.data

import com.google.gson.annotations.SerializedName
import missedcall.pn.BizData

data class GetInAppCallAvailabilityRequest(
    @SerializedName("call_biz_id") private val bizID: Int,
    @SerializedName("receiver_id") private val receiverID: Long,
    @SerializedName("biz_data") private val bizData: BizData
)

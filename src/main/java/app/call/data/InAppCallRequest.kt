/*
 * Gson request body with call_biz_id, receiver_id and nested biz_data, the same three keys as
 * GetInAppCallAvailabilityRequest.
 */
package app.call.data

import com.google.gson.annotations.SerializedName
import missedcall.pn.BizData

class InAppCallRequest(
    @SerializedName("call_biz_id") private val callBizID: Int,
    @SerializedName("receiver_id") private val receiverUserID: Long,
    @SerializedName("biz_data") private val bizData: BizData
)

/*
 * Gson model of an incoming voice call push: caller identity, call channel, an optional
 * missed-call notification payload and business data. Every field is nullable with no default, so
 * callers must handle null for any key the JSON leaves out.
 */
package missedcall.pn

import com.google.gson.annotations.SerializedName

data class IncomingVoiceCallPN(
    @SerializedName("call_biz_id")
    val callBizID: Int?,
    @SerializedName("channel_id")
    val channelID: String?,
    @SerializedName("caller_id")
    val callerID: Long?,
    @SerializedName("caller_biz_id")
    val callerBizID: Int?,
    @SerializedName("caller_username")
    val callerUsername: String?,
    @SerializedName("caller_nickname")
    val callerNickname: String?,
    @SerializedName("caller_portrait")
    val callerPortrait: String?,
    @SerializedName("missed_call_noti")
    val missedCallNoti: MissedCallNoti?,
    @SerializedName("biz_data")
    val bizData: BizData?,
)

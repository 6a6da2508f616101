/*
 * Gson model of a missed voice call push: caller identity, call channel, conversation and
 * timestamp. Every field is nullable with no default, so each key absent from the JSON stays null.
 */
package missedcall.pn

import com.google.gson.annotations.SerializedName

data class MissedVoiceCallPN(
    @SerializedName("call_biz_id")
    val callBizID: Int?,
    @SerializedName("caller_biz_id")
    val callerBizID: Int?,
    @SerializedName("caller_id")
    val callerID: Long?,
    @SerializedName("channel_id")
    val channelID: String?,
    @SerializedName("caller_username")
    val callerUsername: String?,
    @SerializedName("caller_nickname")
    val callerNickname: String?,
    @SerializedName("caller_portrait")
    val callerPortrait: String?,
    @SerializedName("timestamp_micros")
    val timestamp: Long?,
    @SerializedName("conversation_id")
    val conversationId: Long?,
)

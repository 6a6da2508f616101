package missedcall.pn

import yc.c_2

/**
 * Each field is nullable yet has no default, so every argument must be given at construction.
 */
data class MissedVoiceCallPN(
    @c_2("call_biz_id")
    val callBizID: Int?,
    @c_2("caller_biz_id")
    val callerBizID: Int?,
    @c_2("caller_id")
    val callerID: Long?,
    @c_2("channel_id")
    val channelID: String?,
    @c_2("caller_username")
    val callerUsername: String?,
    @c_2("caller_nickname")
    val callerNickname: String?,
    @c_2("caller_portrait")
    val callerPortrait: String?,
    @c_2("timestamp_micros")
    val timestamp: Long?,
    @c_2("conversation_id")
    val conversationId: Long?,
)

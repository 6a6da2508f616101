package missedcall.pn

import yc.c_2

/**
 * Every field is nullable but has no default, so each one must be passed explicitly, even when it
 * is null.
 */
data class IncomingVoiceCallPN(
    @c_2("call_biz_id")
    val callBizID: Int?,
    @c_2("channel_id")
    val channelID: String?,
    @c_2("caller_id")
    val callerID: Long?,
    @c_2("caller_biz_id")
    val callerBizID: Int?,
    @c_2("caller_username")
    val callerUsername: String?,
    @c_2("caller_nickname")
    val callerNickname: String?,
    @c_2("caller_portrait")
    val callerPortrait: String?,
    @c_2("missed_call_noti")
    val missedCallNoti: MissedCallNoti?,
    @c_2("biz_data")
    val bizData: BizData?,
)

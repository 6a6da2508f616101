package check.result

import app.calneria.data.ChannelInfo
import yc.c_2

/**
 * Defaults describe a failed check with no reason and a default channel.
 */
data class CheckData(
    @c_2("check_result")
    val result: Boolean = false,
    @c_2("fail_reason")
    val failReason: ConditionCheckFailedReason? = null,
    @c_2("channel")
    val channel: ChannelInfo = ChannelInfo()
)

/*
 * Gson-mapped outcome of a condition check: a pass flag, an optional failure reason, and channel
 * info that defaults to a new ChannelInfo.
 */
package check.result

import app.calneria.data.ChannelInfo
import com.google.gson.annotations.SerializedName

data class CheckData(
    @SerializedName("check_result")
    val result: Boolean = false,
    @SerializedName("fail_reason")
    val failReason: ConditionCheckFailedReason? = null,
    @SerializedName("channel")
    val channel: ChannelInfo = ChannelInfo()
)

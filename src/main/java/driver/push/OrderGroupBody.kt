/*
 * Gson-mapped order-group push body; a missing group_info yields a default GroupInfo.
 */
package driver.push

import message.model.NoticeMessage
import com.google.gson.annotations.SerializedName

data class OrderGroupBody @JvmOverloads constructor(
    @SerializedName(value = "group_info")
    val groupInfo: GroupInfo = GroupInfo(),
) : NoticeMessage()

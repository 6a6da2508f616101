package remote

import com.google.gson.annotations.SerializedName

/**
 * One page of the action id list (NotificationUrls.getActionIdListUrl): the actions' ids with their
 * state, newest first.
 */
data class NotificationEntityPage(
    @SerializedName("items") val items: List<NotificationEntity>? = null,
)

data class NotificationEntity(
    @SerializedName("action_id") val actionId: Long = 0,
    @SerializedName("create_time") val createTime: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("grouped_count") val groupedCount: Int = 0,
)

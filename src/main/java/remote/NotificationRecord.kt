package remote

import actioninfo.IdInfo
import com.dalveren.foody.driver.ar.response.RichContent
import com.google.gson.annotations.SerializedName

/**
 * The contents of the requested actions (NotificationUrls.getActionContentListUrl).
 */
data class NotificationRecord(
    @SerializedName("items") val items: List<ActionRecord>? = null,
)

/** One action's content as the server sends it; the columns of action.ActionContent. */
data class ActionRecord(
    @SerializedName("action_id") val actionId: Long = 0,
    @SerializedName("content") val content: String? = null,
    @SerializedName("action_redirect_type") val actionRedirectType: Int = 0,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("create_time") val createTime: Int = 0,
    @SerializedName("action_type") val actionType: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("item_count") val itemCount: Int = 0,
    @SerializedName("id_info") val idInfo: IdInfo? = null,
    @SerializedName("action_redirect_url") val actionRedirectUrl: String? = null,
    @SerializedName("action_cate") val actionCate: Int = 0,
    @SerializedName("action_app_path") val actionAppPath: String? = null,
    @SerializedName("action_reactnative_path") val actionReactnativePath: String? = null,
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("grouped_count") val groupedCount: Int = 0,
    @SerializedName("avatar_image") val avatarImage: String? = null,
    @SerializedName("eldanor") val eldanor: String? = null,
    @SerializedName("trace_id") val traceId: String? = null,
    @SerializedName("rich_images") val richImages: List<String>? = null,
    @SerializedName("pc_redirect_url") val pcRedirectUrl: String? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("ar_big_banner") val arBigBanner: String? = null,
    @SerializedName("rich_contents") val richContents: RichContent? = null,
)

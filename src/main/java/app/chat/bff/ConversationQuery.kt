package app.chat.bff

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.google.gson.annotations.SerializedName

/**
 * The conversation ids of one biz, as the chat server's conversation list is asked for them.
 */
data class ConversationGroup(
    @SerializedName("biz_id") val bizId: Int,
    @SerializedName("conversation_ids") val conversationIds: List<String>
)

/**
 * Which user details the chat server adds to a conversation of one biz.
 */
data class UserInfoFilter(
    @SerializedName("driver_info") val driverInfo: Boolean,
    @SerializedName("shopee_user_info") val shopeeUserInfo: Boolean
)

/**
 * The user-detail filters per biz type (1, 4 and 6); null asks for none.
 */
data class UserInfoOptions(
    @SerializedName("filter_type_1") val filterType1: UserInfoFilter?,
    @SerializedName("filter_type_4") val filterType4: UserInfoFilter?,
    @SerializedName("filter_type_6") val filterType6: UserInfoFilter?
)

/**
 * The body of get_conversation_list_by_ids: the conversations grouped by biz, and what to return
 * with them.
 */
data class ConversationQuery(
    @SerializedName("conversations") val conversations: List<ConversationGroup>,
    @SerializedName("simplify_response") val simplifyResponse: Boolean,
    @SerializedName("return_group_id") val returnGroupId: Boolean,
    @SerializedName("user_info_options") val userInfoOptions: UserInfoOptions,
    @SerializedName("gen_invite") val genInvite: Boolean
)

/**
 * One conversation of the chat server's list: whether it is read-only, its info, when it was last
 * cleared (seconds, as a string) and the last messages the other side received and read.
 */
data class Conversation(
    @SerializedName("biz_id") val bizId: Int = 0,
    @SerializedName("conversation_id") val conversationID: String = "",
    @SerializedName("read_only") val readOnly: Boolean = false,
    @SerializedName("conv_info") val convInfo: ConvInfo? = null,
    @SerializedName("last_clear_time") val lastClearTime: String? = null,
    @SerializedName("opposite_last_deliver_msg_id") val oppositeLastDeliverMsgId: Long = 0L,
    @SerializedName("opposite_last_read_msg_id") val oppositeLastReadMsgId: Long = 0L
)

/**
 * The data of get_conversation_list_by_ids.
 */
data class ConversationResponse(
    @SerializedName("conversations") val conversations: List<Conversation> = emptyList()
)

/**
 * A fetched conversation as the chat uses it.
 */
data class BffResponse(
    val bizId: Int,
    val conversationId: String,
    val readOnly: Boolean,
    val convInfo: ConvInfo?,
    val lastClearTime: Long,
    val oppositeLastDeliverMsg: Long,
    val oppositeLastReadMsg: Long
)

/*
 * Holds the call's business context for a food order. The @SerializedName keys let Gson map the
 * private fields for the conversation, caller app type and id, order id and receiver user type.
 */
package calneria.init

import com.google.gson.annotations.SerializedName

data class CallFoodBizData(
    /**
     * 会话 channel id
     */
    @SerializedName("conversation_id")
    private val conversationId: String,
    /**
     * 当前的应用类型
     */
    @SerializedName("caller_app_type")
    private val callerAppType: Int,
    /**
     * 用户 id
     */
    @SerializedName("caller_biz_id")
    private val callerUserBizId: Int,
    /**
     * 用户当前正在进行的 order
     */
    @SerializedName("order_id")
    private val orderId: String,
    @SerializedName("call_receiver_user_type")
    private val callReceiverUserType: Int
)

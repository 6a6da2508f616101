/*
 * Holds a chat's order context parsed by Gson; JSON key "conversationID" maps to conversationId,
 * and missing ids default to empty or -1.
 */
package app.chat.order2

import com.google.gson.annotations.SerializedName

data class ChatInfo (
    @SerializedName("orderId")
    val orderId: String = "",
    @SerializedName("buyerId")
    val buyerId: String = "",
    @SerializedName("serviceType")
    val serviceType: Int = -1,
    @SerializedName("conversationID")
    val conversationId: Long = -1L,
    @SerializedName("bizId")
    val bizId: Int = 0,
    @SerializedName("orderVersion")
    val orderVersion: Int = 0
)

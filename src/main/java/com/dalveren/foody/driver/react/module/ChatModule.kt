package com.dalveren.foody.driver.react.module

import api.model.OrderInfo2
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.react.module.BaseReactModule
import java.util.concurrent.ConcurrentHashMap
import com.google.gson.annotations.SerializedName

/**
 * RN module "Chat" (named by DriverRNModuleMap). Keeps the latest chat unread counts per order, which
 * the chat helper reads for the orders a screen shows.
 */
class ChatModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    private val unreadByOrder = ConcurrentHashMap<String, UnreadInfo>()

    /** Records the unread state of an order's chat. */
    fun onUnreadChanged(info: UnreadInfo) {
        unreadByOrder[info.orderId] = info
    }

    /** The unread state of the order's chat, or null when none is known. */
    fun getChatSsUnRead(order: OrderInfo2): UnreadInfo? {
        val orderId = order.orderId ?: return null
        return unreadByOrder[orderId]
    }

    class GetConversationIdRequest(
        @SerializedName("orderId") val orderId: String,
        @SerializedName("buyerId") val buyerId: Long,
        @SerializedName("serviceType") val serviceType: Int,
    )

    data class GetConversationIdResponse(
        @SerializedName("conversationId") val conversationId: String,
        @SerializedName("bizId") val bizId: Int,
    )

    data class UnreadInfo(
        @SerializedName("orderId") val orderId: String,
        @SerializedName("unreadCount") val unreadCount: Int,
        @SerializedName("sendFailCount") val sendFailCount: Int,
    )
}

package app.chat.order2

import yc.c_2

/**
 * Fields left out keep these defaults: empty strings, -1 for serviceType and conversationId, and 0
 * for the rest.
 */
data class ChatInfo (
    @c_2("orderId")
    val orderId: String = "",
    @c_2("buyerId")
    val buyerId: String = "",
    @c_2("serviceType")
    val serviceType: Int = -1,
    @c_2("conversationID")
    val conversationId: Long = -1L,
    @c_2("bizId")
    val bizId: Int = 0,
    @c_2("orderVersion")
    val orderVersion: Int = 0
)

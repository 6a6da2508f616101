package com.dalveren.foody.driver.im

/** The chat ids: bizId of a conversation between the buyer and the driver. */
const val BIZ_ID_BUYER_DRIVER = 6

/** A request to open the buyer-merchant conversations of the given orders. */
class CreateConversationReq(val orderIds: List<String>) {
    companion object {
        fun createForBuyerMerchantChat(orderIds: List<String>) = CreateConversationReq(orderIds)
    }
}

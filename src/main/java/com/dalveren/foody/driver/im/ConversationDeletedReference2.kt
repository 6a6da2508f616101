/*
 * Adapts a view model's onConversationDeleted handler into a plain (Int, Long) function value.
 */
package com.dalveren.foody.driver.im

class ConversationDeletedReference2(private val receiver: BaseChatViewModel) : Function2<Int, Long, Unit> {
    fun dispatchConversationDeleted(p1: Int, p2: Long) {
        receiver.onConversationDeleted(p1, p2)
    }
    override fun invoke(p1: Int, p2: Long) = dispatchConversationDeleted(p1, p2)
}

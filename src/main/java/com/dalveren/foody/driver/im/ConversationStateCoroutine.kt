/*
 * Refreshes a conversation on a view model, syncing it first for every type except 6.
 */
package com.dalveren.foody.driver.im

suspend fun conversationStateCoroutine(model: BaseChatViewModel, conversationId: Long, type: Int) {
    if(type != 6){
        model.syncConversation(conversationId,type)
    }

    model.refreshConversation(conversationId,type)
}

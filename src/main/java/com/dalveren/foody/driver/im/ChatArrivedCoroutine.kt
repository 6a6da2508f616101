/*
 * Applies an incoming chat message to a view model: messages for other conversations are dropped,
 * the mapped entity is stored, then the message list and conversation are refreshed or deferred.
 */
package com.dalveren.foody.driver.im

import app.chat.order.ChatRepository
import app.chat2.ChatMessageMapper
import app.imagecache.ChatLogger
import com.dalveren.protocol.action.ChatMsg

suspend fun chatArrivedCoroutine(msg: ChatMsg, model: BaseChatViewModel) {
    ChatLogger.logLazy(msg.requestid) {
        "Chat arrived, msg: $msg"
    }
    val conversationId = msg.conversation_id
    // A message without a conversation id is treated as foreign and ignored.
    if(conversationId == null || conversationId != model.conversationId){
        ChatLogger.debug(
            "Not the same conversation," +
                    " this: ${msg.conversation_id}" +
                    ", current: ${model.conversationId}"
        )
        return
    }
    // This runs before syncMessage below reads pagingState.requestQuota.
    model.pagingState.addRequestQuota(1)
    val dbMsg = ChatMessageMapper.toEntity(msg)
    model.runInContext {
        model.setNewMessage(dbMsg)
    }

    if (model.isValidChatMsg(msg)) {
        model.refreshDbFlowSize()
    } else {
        // A message that fails validation falls back to a sync sized by the current request quota.
        model.syncMessage(model.pagingState.requestQuota.get())
    }

    if(model.isOwnerVisible){
        ChatRepository.syncConversationAsync(
            model.conversationId)
    }else{
        model.resumeFlag.set(true)
    }
}

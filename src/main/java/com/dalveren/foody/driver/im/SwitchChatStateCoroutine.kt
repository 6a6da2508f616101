/*
 * Maps a conversation setup failure onto the view model's chat state and publishes the error.
 * Error-code failures become DELETED or INIT_FAILED depending on the code and are posted
 * unchanged; other exceptions become INIT_FAILED and are set wrapped.
 */
package com.dalveren.foody.driver.im

import app.imagecache.ChatLogger
import app.chat.error.ErrorCodeException
import app.chat.error.WrappedException

fun switchChatStateCoroutine(e: Exception, model: BaseChatViewModel) {
    if (e is ErrorCodeException) {
        val code = e.code
        // 15506000: the conversation does not exist
        if (code == 15506000) {
            ChatLogger.debug(
                "orderToConversationId() >>> " +
                        "switch chat state to [DELETED] due to " +
                        "ERROR_CONVERSATION_NOT_EXISTS"
            )

            model.chatState.value = BaseChatViewModel.ChatState.DELETED

        } else {
            ChatLogger.debug(
                "orderToConversationId() >>> " +
                        "switch chat state to [DELETED] due to " +
                        "code=$code, msg=${e.message}"
            )
            model.chatState.value = BaseChatViewModel.ChatState.INIT_FAILED
        }
        // Posting delivers the error to observers later, whereas the branch below sets it
        // immediately.
        model.exceptionData.postValue(e)


    } else {
        ChatLogger.debug(
            "orderToConversationId() >>> " +
                    "switch chat state to [DELETED] due to ex: ${e.message}"
        )
        model.chatState.value = BaseChatViewModel.ChatState.INIT_FAILED
        // The exception is wrapped before publishing, unlike error-code failures, which observers
        // receive as they are.
        model.exceptionData.value = WrappedException(e)
    }


}

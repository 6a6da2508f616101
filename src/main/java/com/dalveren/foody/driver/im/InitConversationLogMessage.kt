/*
 * Lazily builds the log text for starting a conversation, naming its id.
 */
package com.dalveren.foody.driver.im

class InitConversationLogMessage(private val argument: Long) : Function0<String> {
    override fun invoke(): String {
        return "initConversation() >>> " +
                "conversationId=$argument"
    }
}

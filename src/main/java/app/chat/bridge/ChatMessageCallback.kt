/*
 * Receives parsed chat messages that NewMessageObserver lets through its bizId check.
 */
package app.chat.bridge

import app.chat.message.ChatMessage2

interface ChatMessageCallback {
    fun onMessageArrived(msg: ChatMessage2)
}

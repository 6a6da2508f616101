package chatwindow

import app.livechat2.ChatBotManager

/**
 * What happens when the live-chat page closes: the chat bubble picks up the session again.
 */
object ChatWindowHelper {
    fun onPageClosed() {
        ChatBotManager.getInstance().refreshChatBot()
    }
}

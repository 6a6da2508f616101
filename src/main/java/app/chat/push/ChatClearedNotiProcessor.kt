/*
 * Handles the push notification carrying the chat-cleared code. It parses the notification's
 * general bytes into a cleared-chat message, logs the conversation id, and clears that
 * conversation in the chat repository on an IO coroutine. Listeners taking an action and a
 * conversation id can be added or removed, and adding the same lambda twice keeps one copy.
 */
package app.chat.push

import action2.AppRuntime
import app.chat.order.ChatRepository
import app.coroutine.ConditionTaskUtils
import app.imagecache.ChatLogger
import app.push.processor.PushPayload
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.shop.chat.inappnoti.BizChatClearedNotification
import java.util.concurrent.CopyOnWriteArrayList

@Deprecated("ChatSS不会发这个消息了")
object ChatClearedNotiProcessor : PushPayload {

    override fun fillNotification(notification: Notification) {

        notification.general_bytes?.toByteArray()?.let {
            // If the bytes are missing the whole block is skipped, and a null parse result returns
            // before logging or clearing anything.
            val noti = (AppRuntime.getProtoParser().parseFrom(
                it,
                0,
                it.size,
                BizChatClearedNotification::class.java,
            )) ?: return

            ChatLogger.log("ChatDeletedNotiProcessor(), conversationId: ${noti.conversation_id}}")

            // Clearing runs asynchronously, so fillNotification returns before the conversation is
            // cleared; the parsed id is converted to Long for the repository.
            ConditionTaskUtils.launchIo {
                ChatRepository.clearConversation(noti.conversation_id.toLong())
            }
        }
    }

    override fun getNotificationType(): Int {
        return NotiCode.BIZ_CHAT_CLEARED.value
    }

    private val listeners = CopyOnWriteArrayList<(action: Int, conversationId: Long) -> Unit>()

    fun addListener(listener: (action: Int, conversationId: Long) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (action: Int, conversationId: Long) -> Unit) {
        listeners.remove(listener)
    }
}

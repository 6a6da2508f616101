/*
 * Supplies chat message notifications with a message id as unique id and a chat deep link Uri.
 */
package notification2

import android.net.Uri
import app.chat.order2.ChatInfo
import app.json.toJsonString
import app.notification2.ChatMsgData
import app.notification2.NotificationData
import app.support2.DeepLinks

object ChatNotificationHandler : MessageNotificationHandler<ChatMsgData>() {

    override fun getUniqueId(notificationData: NotificationData<ChatMsgData>): Long? {
        val msgId = notificationData.data?.msgId
        // A zero or missing msgId yields no unique id.
        return if (msgId == null || msgId == 0L) {
            null
        } else {
            msgId
        }
    }

    override fun buildUri(notificationData: NotificationData<ChatMsgData>): Uri? {
        val data = notificationData.data
        // Missing fields become conversationId -1 and bizId 0, and the ChatInfo JSON is appended
        // as is after DeepLinks.chatUrl.
        val chatInfo = ChatInfo(
            conversationId = data?.conversationId ?: -1L,
            bizId = data?.bizId ?: 0
        ).toJsonString()
        return Uri.parse("${DeepLinks.chatUrl}$chatInfo")
    }
}

/*
 * Handles the JSON push that reports how far the other side has received and read a conversation's
 * messages. fillNotification parses custom_data and writes both message ids through ChatRepository
 * on the io dispatcher. After that write returns, it calls every registered listener in the same
 * coroutine.
 */
package app.chat.push

import app.chat.order.ChatRepository
import app.imagecache.ChatLogger
import app.json.fromJsonStringType
import app.push.processor.PushPayload
import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.shop.chat.inappnoti.ChatUpdateMsgStatusNotification
import dispatchers.AppDispatchers
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MsgStatusNotiProcessor : PushPayload {
    /**
     * A copy-on-write list lets listeners be added or removed while a dispatch is iterating; each
     * dispatch walks a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<(Int, Long, Long, Long) -> Unit>()

    override fun getNotificationTitle(): String {
        return TYPE_NAME
    }

    override fun fillNotification(notification: Notification) {
        val json = notification.custom_data
        val noti = json.fromJsonStringType<ChatUpdateMsgStatusNotification>()
        // A null parse result ends handling, with no write and no listener call.
        if (noti == null) {
            return
        }
        ChatLogger.log(
            "on receive msg status changed push. conversation_id=${noti.conversation_id}, " +
                    "biz_id=${noti.biz_id}, opposite_last_deliver_msg_id=${noti.opposite_last_deliver_msg_id}, " +
                    "opposite_last_read_msg_id=${noti.opposite_last_read_msg_id}"
        )
        GlobalScope.launch(AppDispatchers.io) {
            ChatRepository.updateMsgStatus2(
                conversationID = noti.conversation_id,
                bizId = noti.biz_id,
                oppositeLastDeliverMsgId = noti.opposite_last_deliver_msg_id,
                oppositeLastReadMsgId = noti.opposite_last_read_msg_id
            )
            // Listeners run on an io dispatcher thread and receive biz_id, conversation_id, the
            // delivered id and the read id, in that order.
            listeners.forEach {
                it(
                    noti.biz_id,
                    noti.conversation_id,
                    noti.opposite_last_deliver_msg_id,
                    noti.opposite_last_read_msg_id
                )
            }
        }
    }

    const val TYPE_NAME = "chat_update_msg_status"

    fun addListener(listener: (Int, Long, Long, Long) -> Unit) {
        // The same lambda instance registered twice is kept once, and removal needs that same
        // instance.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (Int, Long, Long, Long) -> Unit) {
        listeners.remove(listener)
    }
}

/*
 * Handles the push whose title equals BIZ_TYPE. It decodes the notification's custom data as JSON
 * into a read-only payload, then hands the payload's action and conversation id to every
 * registered listener on a coroutine. Listeners sit in a copy-on-write list, so dispatch iterates
 * a snapshot even while others add or remove, and duplicates are ignored.
 */
package app.chat.push

import app.imagecache.ChatLogger
import app.json.fromJsonStringType
import app.push.processor.PushPayload
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.protocol.action.Notification
import concurrent.AppDispatchers
import payload.ReadOnlyOptPayload
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ReadOnlyOptProcessor : PushPayload {

    override fun fillNotification(notification: Notification) {

        val data = notification.custom_data

        ChatLogger.log("ChatReadOnlyOptNotiProcessor(), customData=${data}")

        // If the JSON helper returns null, processing ends and no listener is called.
        val payload = Gsons.getDefault().fromJsonStringType<ReadOnlyOptPayload>(data) ?: return

        // 分发
        GlobalScope.launch(AppDispatchers.getDispatcher()) {
            listeners.forEach {
                // The read-only flag is always passed as true, whatever action the payload
                // carries.
                it(payload.action, payload.conversationId, true)
            }
        }

    }

    override fun getNotificationTitle(): String {
        return BIZ_TYPE
    }

    const val BIZ_TYPE = "chat_conv_read_only_update"


    private val listeners = CopyOnWriteArrayList<(action: Int, conversationId: Long, isReadOnly: Boolean) -> Unit>()

    fun addListener(listener: (action: Int, conversationId: Long, isReadOnly: Boolean) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (action: Int, conversationId: Long, isReadOnly: Boolean) -> Unit) {
        listeners.remove(listener)
    }
}

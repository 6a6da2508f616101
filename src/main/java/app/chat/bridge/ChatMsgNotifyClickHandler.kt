/*
 * Handles a tap on a chat message notification.
 */
package app.chat.bridge

import app.chat.order2.ChatInfo
import app.floatingview.ClickDelegate
import app.imagecache.ChatUtils
import app.json.toJsonObjectSafely
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.tracker.chat.ChatAppNotifyTrackInfo

class ChatMsgNotifyClickHandler(data: ChatMsgNotifyData) : ClickDelegate<ChatMsgNotifyData>(data) {
    override fun onClickAction() {
        LoggerFacade.debug("ChatMsgNotifyClickListener") { "handleClickEvent:$value" }
        // navigate chat page
        value?.apply {
            val chatInfo = ChatInfo(conversationId = conversationID, bizId = bizId)
            ChatUtils.openChatPage(chatInfo)
            // The msgId is sent to tracking as a string.
            val extra = ChatAppNotifyTrackInfo(msg_id = msgId.toString())
            TrackerUtils.track(
                "foody_driver_notification_popup",
                targetType = "chat_notification",
                operation = "click",
                data = extra.toJsonObjectSafely(),
            )
        }
    }
}

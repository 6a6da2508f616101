/*
 * Sets up the chat session as an init task and turns incoming chat messages into user-visible
 * notices. run registers the listeners and then calls ChatHelper.onResume. Each arriving message
 * that is not a call record is routed by app state. In the foreground it goes to notifyIfNeeded,
 * which shows an in-app floating view unless that conversation is already open in ChatActivity. In
 * the background it goes to showNoticeCard, which posts a system notification. Both paths share
 * the same title and text builders and call ChatHelper.onPause before showing anything.
 */
package chat.config

import android.app.Activity
import android.text.Html
import app.chat.bridge.ChatMessageCallback
import app.chat.bridge.ChatMsgNotifyClickHandler
import app.chat.bridge.ChatSessionController
import app.chat.message.CallRecordMessage
import app.chat.message.ChatMessage2
import app.chat.message.NotificationMessage
import app.chat.message.TextMessage
import app.floatingview.FloatingViewManager
import app.imagecache.ChatHelper
import app.imagecache.ChatLogger
import app.json.toJsonObject
import app.notification2.ChatMsgData
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.push.processor.PushProcessor
import app.ForegroundTracker
import app.tracking8.TrackerUtils
import audio.route.AudioRouteDetector
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatNotificationType
import coroutine.AppDispatchers
import inittask.BaseInitTask
import floatingview.FloatingViewInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification2.ChatNotificationHandler
import order.sound.OrderSoundPlayer
import resource.StringResolver

class ChatMsgNotifier : BaseInitTask() {

    /**
     * Messages sent by the current user are only logged and produce no notice.
     */
    fun notifyIfNeeded(conversationId: Long, message: ChatMessage2) {
        if (message.isSelf) {
            ChatLogger.instance.log("Sender is current user, no need show notify, msgId: ${message.messageId}}")
        } else {
            // The activity lookup and the floating view both happen inside a coroutine on the main
            // dispatcher.
            GlobalScope.launch(AppDispatchers.main()) {
                val activity = ForegroundTracker.awaitActivity()
                ChatLogger.instance.log("isNeedShowMsgNotify getCurrentActivity:${activity.javaClass.simpleName}")
                // Only a ChatActivity whose current conversation equals conversationId suppresses
                // the notice. Another activity, or a null current conversation, falls through to
                // showNotify.
                if (activity is ChatActivity) {
                    activity.currentConversation?.let {
                        if (conversationId == it) {
                            ChatLogger.instance.log("no need show msg notify")
                            return@launch
                        }
                    }
                }

                // show message notification
                showNotify(activity, conversationId, message)
            }
        }
    }

    /**
     * Text is chosen by message type. Images get a fixed hint. Notifications yield text only for
     * reminders that have formatted receiver text, and other types yield text only for a
     * TextMessage. Every other case is an empty string.
     */
    private fun buildMessageText(message: ChatMessage2): String {
        return if (message.type == ChatMessageType.MSG_TYPE_IMAGE.value) {
            StringResolver.getString(R.string.chat_hint_img_msg)
        } else if (message.type == ChatMessageType.MSG_TYPE_NOTIFICATION.value) {
            if (message is NotificationMessage) {
                val receiverNotify = message.notificationForReceiverFormatted
                if (message.notificationType == ChatNotificationType.NOTI_TYPE_REMINDER.value && receiverNotify != null) {
                    // remove all tags in order to show plain text msg
                    runCatching {
                        Html.fromHtml(receiverNotify).toString()
                    }.getOrNull() ?: ""
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            if (message is TextMessage) {
                message.text
            } else {
                ""
            }
        }
    }

    /**
     * This checks the class and notification type. buildMessageText checks message.type first.
     */
    private fun buildNotifyTitle(message: ChatMessage2): String {
        return if (message is NotificationMessage &&
            message.notificationType == ChatNotificationType.NOTI_TYPE_REMINDER.value
        ) {
            StringResolver.getString(R.string.chat_reminder_msg_notify_title)
        } else {
            StringResolver.getString(R.string.chat_msg_notify_title)
        }
    }

    /**
     * The session is initialised with ChatEnvConfig before its handlers and observer are
     * registered. Reordering these would register them against an uninitialised controller.
     */
    private fun registerListeners() {
        // 初始化会话客户端
        ChatSessionController.init(ChatEnvConfig())

        // 注册消息消费者
        ChatSessionController.handlers.forEach {
            PushProcessor.instance.registerTaskProcessor(it)
        }

        ChatSessionController.registerMessageObserver(
            object : ChatMessageCallback {
                override fun onMessageArrived(msg: ChatMessage2) {
                    if (msg is CallRecordMessage) {
                        ChatLogger.instance.log("Drop ChatCallRecordMessage msgId: ${msg.messageId}")
                        return
                    }
                    // Foreground state is checked when each message arrives, so the same message
                    // type can take either path.
                    if (ForegroundTracker.isForeground()) {
                        notifyIfNeeded(msg.updateTime, msg)
                    } else {
                        showNoticeCard(msg.updateTime, msg)
                    }
                }
            }
        )
        ChatQuickReplyManager.refresh()
    }

    private fun showNotify(activity: Activity, conversationId: Long, message: ChatMessage2) {
        ChatLogger.instance.log("showMsgNotify getLastActivityOrNull:${activity.javaClass.simpleName}")
        // The parsed message keeps its bizId in localIndex; a tap opens the chat of that bizId.
        val notifyData = ChatMsgNotifyData(
            buildNotifyTitle(message),
            buildMessageText(message),
            conversationId,
            message.messageId,
            message.localIndex,
            bizId = message.localIndex
        )
        ChatHelper.onPause()
        FloatingViewManager.showView(
            activity,
            FloatingViewInfo(
                ViewType.VIEW_TYPE_IM_MSG_NOTIFY, notifyData,
                ChatMsgNotifyClickHandler(notifyData)
            )
        )
    }

    private fun showNoticeCard(conversationId: Long, message: ChatMessage2) {
        val data = NotificationData(
            buildNotifyTitle(message),
            buildMessageText(message),
            ChatMsgData(conversationId, message.messageId, message.localIndex),
            NotificationReportInfo(
                msgId = message.messageId.toString(), type = "chat"
            )
        )
        ChatHelper.onPause()
        ChatNotificationHandler.showNotifyMessage(data)
        // The tracking event is sent only when the sound switch is on. The notification itself is
        // shown regardless.
        if (OrderSoundPlayer.config.soundSwitchSp) {
            TrackerUtils.track(
                "foody_driver_dynamic_page_type",
                operation = "action_audio_notice",
                data = AudioRouteDetector.createNotice("receive chat message").toJsonObject()
            )
        }
    }

    /**
     * registerListeners runs before ChatHelper.onResume.
     */
    override fun run() {
        registerListeners()
        ChatHelper.onResume()
    }

    override fun onError(exception: Exception) {
        super.onError(exception)
    }
}

/*
 * Turns a PN system-message push into a local notification that shows its title, content and
 * category. Two filters run first: the push is skipped while the app is in the foreground unless
 * the push asks to be shown there, and chat messages and voice-call pushes are skipped. sendPush
 * then wraps the data in a NotificationData with report info and passes it to
 * UrlNotificationHandler. Because sendPush is public, other code can post notifications with its
 * own source type.
 */
package app.account

import app.ForegroundTracker
import app.callbacks.ActionFilter
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import app.push.processor.PushPayload
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import notification2.UrlNotificationHandler
import app.notification3.formatNotification

class PNNotificationProcessor : PushPayload {

    private val code = NotiCode.PN_SYSTEM_MESSAGE.value

    override fun fillNotification(notification: Notification) {
        LoggerFacade.debug(TAG) {
            "onProcess() >>> ${notification.formatNotification()}"
        }
        val isForeground = ForegroundTracker.isForeground()
        // notify_foreground_app is nullable, and comparing it with == true treats null as false,
        // so a push without the flag counts as not forced.
        val forceShowOnForeground = notification.notify_foreground_app == true
        // Example: in the foreground with the flag null or false, the push is skipped. In the
        // background, the push continues whatever the flag says.
        if (isForeground && !forceShowOnForeground) {
            LoggerFacade.info(TAG) { "onProcess() >>> skip for isForeground=$isForeground but forceShowOnForeground=$forceShowOnForeground" }
            return
        }
        val title = notification.push_title
        val content = notification.push_content
        val category = ActionFilter.NotificationFormatter.getCategory(notification)
        // The category check matches a substring anywhere in the category, while the two task
        // names must match exactly.
        if (category.contains("BUYER_FOOD_DRIVER_CHAT")
            || notification.task_name == "food_driver_chat_incoming_voice_call_pn"
            || notification.task_name == "food_driver_chat_missed_voice_call_pn") {
            // we don't handle CHAT Notification here
            LoggerFacade.info(TAG) { "onProcess() >>> skip for new chat message." }
            return
        }
        // The source type is always NotiSSOnline here. A null taskid stays null through the safe
        // call instead of becoming the text "null".
        sendPush(
            title = title,
            content = content,
            category = category,
            traceId = notification.trace_context?.trace_id,
            type = PushSourceType.NotiSSOnline.type,
            taskId = notification.taskid?.toString()
        )
    }

    /**
     * Posts a local notification that opens the category's link; sourceType carries the push source
     * type, and the report type is always "ops".
     */
    fun sendPush(
        title: String,
        content: String,
        category: String,
        traceId: String?,
        type: Int,
        taskId: String?
    ) {
        // traceId and taskId pass through unchanged, so they can be null in the report info.
        UrlNotificationHandler.showNotifyMessage(
            NotificationData(
                title,
                content,
                PlatformSystemData(category),
                reportInfo = NotificationReportInfo(
                    sourceType = type,
                    traceId = traceId,
                    type = "ops",
                    taskId = taskId
                )
            )
        )
    }

    override fun getNotificationType(): Int {
        return code
    }

    /**
     * Defers to the PushPayload default title.
     */
    override fun getNotificationTitle(): String? {
        return super.getNotificationTitle()
    }

    companion object {
        private const val TAG = "PNNotificationProcessor"
    }

}

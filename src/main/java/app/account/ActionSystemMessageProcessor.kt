/*
 * Routes an action-system push to a handler chosen by the notification's action category. The
 * handlers are built once for each instance and checked in list order, so the first one whose
 * action type equals the category gets the notification. When the category is missing, or no
 * handler matches it, an error is logged with the formatted notification and the notification is
 * dropped.
 */
package app.account

import app.action2.DriverUpdatesAction
import app.action2.NotificationHandler
import app.action2.ViolationARProcessor
import app.callbacks.ActionFilter
import app.log.LoggerFacade
import app.push.processor.PushPayload
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification

class ActionSystemMessageProcessor : PushPayload {

    /**
     * List order matters: if two handlers report the same action type, only the earlier one ever
     * receives the notification.
     */
    private val processors : List<NotificationHandler> = mutableListOf<NotificationHandler>().also {
        it.add(DriverUpdatesAction())
        it.add(ViolationARProcessor())
    }

    override fun fillNotification(notification: Notification) {
        val category = notification.action_cate
        // Without a category no handler could match, so the notification is logged as
        // unprocessable and processing stops early.
        if (category == null) {
            LoggerFacade.error(TAG) {
                "can't process this notification because category is empty. " +
                        ActionFilter.NotificationFormatter.format(notification)
            }
            return
        }

        // firstOrNull yields null when no handler reports this category, which sends the
        // notification to the error branch below.
        val processor = processors.firstOrNull {
            it.getActionType() == category
        }
        if (processor != null) {
            processor.handle(notification)
        } else {
            LoggerFacade.error(TAG) {
                "can't find processor to process this notification. " +
                        ActionFilter.NotificationFormatter.format(notification)
            }
        }
    }

    /**
     * This is the notification code the processor answers to.
     */
    override fun getNotificationType(): Int {
        return com.dalveren.protocol.action.NotiCode.ACTION_SYSTEM_MESSAGE.value
    }

    override fun getNotificationTitle(): String? {
        return super.getNotificationTitle()
    }

    companion object {
        private const val TAG = "ActionSystemMessageProcessor"
    }

}

/*
 * Builds a debug log message that embeds the notification as rendered by
 * ActionFilter.NotificationFormatter.
 */
package action

import app.callbacks.ActionFilter
import com.dalveren.protocol.action.Notification

internal class ReceivedNotificationLog constructor(private val notification: Notification) :
    () -> String {
    override fun invoke(): String {
        return "onNotificationReceived() >>> recv notification:" +
                ActionFilter.NotificationFormatter.format(notification)
    }
}

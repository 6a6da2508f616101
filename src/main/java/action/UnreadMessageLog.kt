/*
 * Builds an info log message that names the notification's action id; a null id prints as null.
 */
package action

import com.dalveren.protocol.action.Notification

internal class UnreadMessageLog constructor(private val notification: Notification) :
    () -> String {
    override fun invoke(): String {
        return "onNotificationReceived() >>> recv unread msg[" + notification.action_id + "]"
    }
}

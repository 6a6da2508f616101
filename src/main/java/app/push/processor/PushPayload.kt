package app.push.processor

import com.dalveren.protocol.action.Notification

/**
 * Implementers must supply only fillNotification; the type defaults to 0 and the title to null.
 */
interface PushPayload {
    fun getNotificationType(): Int = 0
    fun getNotificationTitle(): String? = null
    fun fillNotification(notification: Notification)
}

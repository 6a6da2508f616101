/*
 * Processor posting notifications whose content intent has no data Uri.
 */
package notification2

import android.net.Uri
import app.notification2.NotificationData

object SilentNotificationHandler : NotificationProcessor<Any>() {
    override fun buildUri(notificationData: NotificationData<Any>): Uri? = null
}

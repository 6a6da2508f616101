/*
 * Fallback processor whose notifications carry no data Uri on their content intent.
 */
package notification2

import android.net.Uri
import app.notification2.NotificationData

object DefaultNotificationHandler : NotificationProcessor<Any>() {
    override fun buildUri(notificationData: NotificationData<Any>): Uri? {
        return null
    }
}

/*
 * Opens the push's URL, where a null or empty url becomes Uri.parse("") instead of null, so the
 * content intent always carries a Uri.
 */
package notification2

import android.net.Uri
import app.notification2.NotificationData
import app.notification2.PlatformSystemData

object UrlNotificationHandler : NotificationProcessor<PlatformSystemData>() {
    override fun buildUri(notificationData: NotificationData<PlatformSystemData>): Uri {
        val url = notificationData.data?.url
        return if (url.isNullOrEmpty()) {
            Uri.parse("")
        } else {
            Uri.parse(url)
        }
    }
}

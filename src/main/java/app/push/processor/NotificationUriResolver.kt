/*
 * Builds the URI a notification opens, in priority order: a non-null actionUrl on the message
 * wins, then the router's getUrl, then its getFallbackUri.
 */
package app.push.processor

import android.net.Uri
import app.notification2.NotificationData
import message.model.NoticeMessage
import notification2.NotificationProcessor

class NotificationUriResolver<out T : NoticeMessage>(
    private val message: T,
    private val router: NotificationRouter<T>
) : NotificationProcessor<Any>() {

    override fun buildUri(notificationData: NotificationData<Any>): Uri? {
        // The return inside let leaves buildUri, so a present but blank actionUrl yields null
        // without ever consulting getUrl or the fallback.
        message.actionUrl?.let { actionUrl ->
            return if (actionUrl.isBlank()) null
            else Uri.parse(router.sanitizeUrl(actionUrl))
        }

        val link = router.getUrl(message)
        if (link.isBlank()) {
            return router.getFallbackUri(message)
        }
        return Uri.parse(link)
    }
}

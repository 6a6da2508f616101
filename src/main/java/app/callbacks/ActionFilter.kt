package app.callbacks

import action.ActionContent
import app.notification3.formatNotification
import com.dalveren.protocol.action.Notification

/**
 * Which action (system) messages the app handles, and how their notifications read.
 */
object ActionFilter {

    /** Only real (positive) action ids are fetched and shown. */
    fun isSupported(actionId: Long): Boolean = actionId > 0

    object NotificationFormatter {

        fun format(notification: Notification): String = notification.formatNotification()

        /** A PN's category is its redirect link, whose path names the page it opens. */
        fun getCategory(notification: Notification): String = notification.push_redirect ?: ""

        fun getRedirectUrl(actionContent: ActionContent): String = actionContent.redirectUrl ?: ""

        /** A stored comma-separated id list as a set; blanks are left out. */
        fun parseIds(stored: String): MutableSet<String> =
            stored.split(",").map { it.trim() }.filterTo(LinkedHashSet()) { it.isNotEmpty() }

        fun joinIds(ids: Collection<String>): String = ids.joinToString(",")
    }
}

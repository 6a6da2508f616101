package app.callbacks

import action.ActionContent
import app.notification3.formatNotification
import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.shop.ActionCategory

/**
 * Which action (system) messages the app handles, and how their notifications read.
 */
object ActionFilter {

    /** Only real (positive) action ids are fetched and shown. */
    fun isSupported(actionId: Long): Boolean = actionId > 0

    /** An action as one log line: its id, category and links. */
    fun toLogString(ac: ActionContent): String =
        "action[${ac.actionId}] cate[${ac.category}] app url[${ac.appUrl}] redirect[${ac.redirectUrl}]"

    object NotificationFormatter {

        fun format(notification: Notification): String = notification.formatNotification()

        /** A PN's category is its redirect link, whose path names the page it opens. */
        fun getCategory(notification: Notification): String = notification.push_redirect ?: ""

        fun getRedirectUrl(actionContent: ActionContent): String = actionContent.redirectUrl ?: ""

        fun isValidActionId(actionId: Long): Boolean = isSupported(actionId)

        /** The page an action opens: its app link, else its redirect link. */
        fun resolveUrl(ac: ActionContent): String =
            ac.appUrl?.takeIf { it.isNotBlank() } ?: getRedirectUrl(ac)

        /** The list leaves out actions of a category the app has no handling for. */
        fun shouldFilter(ac: ActionContent): Boolean =
            ActionCategory.values().none { it.value == ac.category }

        /** A stored comma-separated id list as a set; blanks are left out. */
        fun parseIds(stored: String): MutableSet<String> =
            stored.split(",").map { it.trim() }.filterTo(LinkedHashSet()) { it.isNotEmpty() }

        fun joinIds(ids: Collection<String>): String = ids.joinToString(",")
    }
}

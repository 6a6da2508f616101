/*
 * Holds a notification's title, content, optional typed payload and report metadata.
 */
package app.notification2

data class NotificationData<T>(
    val title: String,
    val content: String,
    val data: T? = null,
    var reportInfo: NotificationReportInfo? = null,
)

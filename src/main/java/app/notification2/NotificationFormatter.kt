/*
 * Renders a notification as multi-line text for logging.
 */
package app.notification2

fun NotificationData<*>.format(): String {
    val builder = StringBuilder()
    // A missing reportInfo or a missing type both fall back to the unknown-trigger header.
    reportInfo?.type?.let {
        builder.append("triggered by $it:\n")
    } ?: builder.append("unknown trigger:\n")
    builder.append("title=$title\n")
        .append("content=$content\n")
        .append("data=$data")
    return builder.toString()
}

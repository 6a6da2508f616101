/*
 * Builds a multi-line, tab-indented text dump of a Notification for logging, with one snake_case
 * key per line and the values in a fixed order.
 */
package app.notification3

import com.dalveren.protocol.action.Notification

fun Notification.formatNotification(): String {
    val noticodeStr = "\n\tnoticode=$noticode,"
    val taskNameStr = "\n\ttask_name=$task_name,"
    val pushTitleStr = "\n\tpush_title=$push_title,"
    val pushContentStr = "\n\tpush_content=$push_content,"
    val pushRedirectStr = "\n\tpush_redirect=$push_redirect,"
    // The last field has no trailing comma, so the closing parenthesis lands on its own line after
    // it.
    val notifyForegroundAppStr = "\n\tnotify_foreground_app=$notify_foreground_app"

    return "Notification(" +
            noticodeStr +
            taskNameStr +
            pushTitleStr +
            pushContentStr +
            pushRedirectStr +
            notifyForegroundAppStr +
            "\n)"
}

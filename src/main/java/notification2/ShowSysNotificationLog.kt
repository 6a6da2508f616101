/*
 * Lazy log message recording that a chat message's system notification is shown.
 */
package notification2

internal class ShowSysNotificationLog(private val uniqueId: Long) : () -> String {
    override fun invoke() = "Show sys notification for chat message. uniqueId: $uniqueId"
}

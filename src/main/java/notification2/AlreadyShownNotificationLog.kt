/*
 * Lazy log message for skipping a notification already shown for uniqueId.
 */
package notification2

internal class AlreadyShownNotificationLog(private val uniqueId: Long) : () -> String {
    override fun invoke() = "Has already show notification for message. uniqueId: $uniqueId. Ignore!"
}

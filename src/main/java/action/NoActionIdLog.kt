/*
 * Supplies a fixed warning message for a notification with no action id.
 */
package action

internal object NoActionIdLog : () -> String {
    override fun invoke(): String {
        return "onNotificationReceived() >>> no action.id in notification"
    }
}

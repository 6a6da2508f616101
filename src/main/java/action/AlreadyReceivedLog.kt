/*
 * Supplies a fixed debug message for a notification whose action id is already stored.
 */
package action

internal object AlreadyReceivedLog : () -> String {
    override fun invoke(): String {
        return "onNotificationReceived() >>> already received before"
    }
}

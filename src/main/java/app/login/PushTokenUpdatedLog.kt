/*
 * Builds a log line that includes the updated push token value itself.
 */
package app.login

internal class PushTokenUpdatedLog(
    private val token: String
) : () -> String {
    override fun invoke(): String {
        return "onPushTokenUpdate() >>> push token updated[$token]"
    }
}

/*
 * Builds the push token update log line without the token value; one instance is shared.
 */
package app.login

internal class PushTokenUpdatedMessageLog : () -> String {
    override fun invoke(): String {
        return "onPushTokenUpdate() >>> push token updated"
    }

    companion object {
        val instance = PushTokenUpdatedMessageLog()
    }
}

/*
 * A lazy log-message supplier that always returns the fixed unregister text.
 */
package app.login

object UnregisterReceiverLog : () -> String {
    override fun invoke(): String {
        return "unregisterLoginBroadcastReceiver() >>> "
    }
}

/*
 * Builds the fixed log line for receiving the login action and unregistering the receiver; one
 * shared instance is reused.
 */
package app.login

internal class LoginActionReceivedLog : () -> String {
    override fun invoke(): String {
        return "onReceive() >>> receive ACTION_LOGIN, unregister receiver and parse content"
    }

    companion object {
        val instance = LoginActionReceivedLog()
    }
}

/*
 * Builds the received-login log line lazily, putting the raw data inline.
 */
package app.login

internal class LoginReceivedDataLog(private val data: String) : () -> String {

    override fun invoke(): String {
        return "onActionLoginReceived() >>> data:$data"
    }
}

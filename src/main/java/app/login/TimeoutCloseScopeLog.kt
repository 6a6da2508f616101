/*
 * Builds the fixed log line for closing the login scope on timeout; one instance is shared.
 */
package app.login

internal class TimeoutCloseScopeLog : () -> String {
    override fun invoke(): String {
        return "timeoutWithPortal() >>> close LoginScope"
    }

    companion object {
        val instance = TimeoutCloseScopeLog()
    }
}

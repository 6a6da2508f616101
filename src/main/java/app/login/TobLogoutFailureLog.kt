/*
 * Builds the fixed warning logged when the logout call's result is not cancelled; one instance is
 * shared.
 */
package app.login

internal class TobLogoutFailureLog : () -> String {
    override fun invoke(): String {
        return "logout() >>> tob token failure for some reason"
    }

    companion object {
        val instance = TobLogoutFailureLog()
    }
}

/*
 * Builds the fixed debug line logged when the logout call reports cancelled; one instance is
 * shared.
 */
package app.login

internal class TobLogoutSuccessLog : () -> String {
    override fun invoke(): String {
        return "logout() >>> tob token logout success"
    }

    companion object {
        val instance = TobLogoutSuccessLog()
    }
}

/*
 * A lazy log-message supplier that always returns the fixed force-login text.
 */
package app.login

object ForceLoginLog : () -> String {

    override fun invoke(): String {
        return "forceLoginWithToBTokenCache() >>> able to force login"
    }
}

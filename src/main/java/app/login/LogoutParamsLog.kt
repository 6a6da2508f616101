/*
 * Builds the log line recording both logout flags passed to it.
 */
package app.login

internal class LogoutParamsLog(
    private val clearLoginParams: Boolean,
    private val portal: Boolean
) : () -> String {
    override fun invoke(): String {
        return "logout() >>> clearLoginParams[$clearLoginParams] portal[$portal]"
    }
}

/*
 * Builds the log line for a login-status-expired error, embedding the message, which may print as
 * null.
 */
package app.login

internal class LoginStatusExpireLog(
    private val msg: String?
) : () -> String {
    override fun invoke(): String {
        return "IGlobalResponseListener.onResponse() >>> errCode = LOGIN_STATUS_EXPIRE, msg = $msg, before invoke onLoginStatusExpire()"
    }
}

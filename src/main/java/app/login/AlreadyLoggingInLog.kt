/*
 * Lazy log text saying a login flow is already running, with the requesting source appended.
 */
package app.login

private class AlreadyLoggingInLog(source: String?) : () -> String {
    private val source: String? = source
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> already running login flow, source[" + source + "]"
    }
}

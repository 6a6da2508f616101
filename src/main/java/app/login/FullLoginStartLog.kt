/*
 * Lazy log text for the start of a full login, listing the source and client id; nulls print as
 * null, and the token shows only whether it is present.
 */
package app.login

private class FullLoginStartLog(source: String?, clientId: String?, tobToken: String?) : () -> String {
    private val source: String? = source
    private val clientId: String? = clientId
    private val tobToken: String? = tobToken
    override fun invoke(): String {
        // The token itself is never written to the log.
        return "execFullLoginProcedure() >>> source[" + source + "] clientId[" + clientId + "] tobToken:" + (if (tobToken == null) "null" else "***")
    }
}

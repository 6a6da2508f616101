/*
 * Lazy log-message supplier that builds the same prefixed initApiService text as
 * ApiInitLogMessage.
 */
package app.login

class ApiInitLogMessageAlt(private val message: String): () -> String {
    override fun invoke(): String {
        return "initApiService() >>> $message"
    }
}

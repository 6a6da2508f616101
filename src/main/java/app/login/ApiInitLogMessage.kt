/*
 * Lazy log-message supplier that prefixes the given text with "initApiService() >>> " when it is
 * invoked.
 */
package app.login

class ApiInitLogMessage(private val message: String) : () -> String {
    override fun invoke(): String {
        return "initApiService() >>> $message"
    }
}

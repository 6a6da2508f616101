/*
 * A lazy log-message supplier that always returns the fixed parse-success text.
 */
package app.login

internal object LoginParseSuccessLog : () -> String {

    override fun invoke(): String {
        return "onActionLoginReceived() >>> parse JsonObject success"
    }
}

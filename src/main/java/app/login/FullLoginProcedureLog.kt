/*
 * Lazy log text that puts the full-login tag before a free message; a null message prints as null.
 */
package app.login

private class FullLoginProcedureLog(message: String?) : () -> String {
    private val message: String? = message
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> $message"
    }
}

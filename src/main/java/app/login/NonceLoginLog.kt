/*
 * Builds the fixed prefix logged for nonce token login; one instance is shared.
 */
package app.login

internal class NonceLoginLog : () -> String {
    override fun invoke(): String {
        return "execTokenLoginWithNonce() >>> "
    }

    companion object {
        val instance = NonceLoginLog()
    }
}

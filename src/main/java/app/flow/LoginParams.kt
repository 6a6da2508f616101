/*
 * Holds login inputs as an immutable value and prints them as newline-separated key:value lines.
 */
package app.flow

data class LoginParams(val clientId: String?, val nonce: String?, val lastToken: String?, val notifyLogin: Boolean) {
    override fun toString() = "client_id:$clientId\nnonce:$nonce\nlast_token:$lastToken\nnotify_login:$notifyLogin\n"
}

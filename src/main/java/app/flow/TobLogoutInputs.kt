/*
 * Client id and token pair given to TobLogoutFlow, printed as key:value lines.
 */
package app.flow

data class TobLogoutInputs(
        val clientId: String?,
        val tobToken: String?
) {
    override fun toString(): String = "client_id:$clientId\ntob_token:$tobToken\n"
}

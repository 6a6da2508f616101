/*
 * Lazy log text: the network is fine, but the user is not logged in.
 */
package app.login

private object NetworkFineNotLoggedInLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusFine() >>> not in login state"
    }
}

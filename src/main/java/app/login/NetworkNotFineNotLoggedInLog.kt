/*
 * Lazy log text: the network is not fine, and the user is not logged in.
 */
package app.login

private object NetworkNotFineNotLoggedInLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusNotFine() >>> not in login state"
    }
}

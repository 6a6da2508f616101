/*
 * Lazy log text for the network becoming unavailable.
 */
package app.login

private object NetworkUnavailableLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusNotFine() >>> network not available now"
    }
}

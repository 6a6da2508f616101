/*
 * Lazy log text saying the network is back and a reconnect to the core server is being tried.
 */
package app.login

private object NetworkRestoredLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusFine() >>> network available now, try re.connect core-server"
    }
}

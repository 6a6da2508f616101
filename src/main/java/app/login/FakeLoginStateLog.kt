/*
 * Lazy log text for switching to the fake login state on a poor network.
 */
package app.login

internal object FakeLoginStateLog : () -> String {
    override fun invoke(): String {
        return "onNetworkStatusNotFine() >>> switch to fake login state"
    }
}

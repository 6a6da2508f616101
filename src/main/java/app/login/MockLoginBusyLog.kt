/*
 * Builds the fixed warning logged when a mock login finds the login latch already taken.
 */
package app.login

internal class MockLoginBusyLog : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> already running login flow"
    }

    companion object {
        val instance = MockLoginBusyLog()
    }
}

/*
 * Builds the fixed log line for releasing the mock login latch; one instance is shared.
 */
package app.login

internal class MockLoginReleaseLatchLog : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> release latch"
    }

    companion object {
        val instance = MockLoginReleaseLatchLog()
    }
}

/*
 * Builds the debug log line naming the driver id used for mock login.
 */
package app.login

internal class MockLoginDriverIdLog(
    private val driverId: Long
) : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> mock with driver.id[$driverId]"
    }
}

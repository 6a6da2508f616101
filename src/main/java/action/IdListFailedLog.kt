/*
 * Builds a failure log message for the id-list request by appending the given message.
 */
package action

internal class IdListFailedLog constructor(private val message: String) : () -> String {
    override fun invoke(): String = "fetchActionRequireIDListHttp.onFailed()：" + message
}

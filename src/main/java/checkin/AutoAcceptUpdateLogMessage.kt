/*
 * Produces, when invoked, log text for an auto-accept update string.
 */
package checkin

class AutoAcceptUpdateLogMessage(
    private val status: String
) : () -> String {
    override fun invoke() = "updateAutoAcceptStatus() >>> $status"
}

/*
 * Produces, when invoked, log text showing an auto-accept status value.
 */
package checkin

import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus

class AutoAcceptRealUpdateLogMessage(
    private val status: AutoAcceptStatus
) : () -> String {
    override fun invoke() = "real updateAutoAcceptStatus autoAccept = $status"
}

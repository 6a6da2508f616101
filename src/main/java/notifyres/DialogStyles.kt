package notifyres

import com.dalveren.foody.driver.my.R

/**
 * The texts of the incoming-call notice.
 */
object DialogStyles {
    val driverNameFormat = R.string.call_common_state_request_from
    val incomingCallTitle = R.string.incoming_call
}

package strings

import com.dalveren.foody.driver.my.R

/**
 * The texts the call manager toasts when a call cannot be placed.
 */
object DialogStyles {
    val callInProgressMessage = R.string.t_in_app_call_failed_in_another_call
    val lineBusyMessage = R.string.call_remote_busy
}

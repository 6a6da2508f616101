package callui

import com.dalveren.foody.driver.my.R

/**
 * The texts of the call's waiting view.
 */
object DialogStyles {
    val waitingText = R.string.t_in_app_call_status_connecting
}

package res

import com.dalveren.foody.driver.my.R

/**
 * The texts the call screen's view model shows.
 */
object DialogStyles {
    val calneria_status_joined = R.string.calneria_status_joined
    val calneria_label_customer = R.string.calneria_label_customer
    val calneria_label_default = R.string.calneria_label_default
    val calneria_error_accept_failed = R.string.calneria_error_accept_failed
}

package config

import com.dalveren.foody.driver.my.R

/**
 * The ringback tone an outgoing voice call plays in the earpiece while it waits to be answered.
 */
object ConsentConfig {
    val Instance: Int = R.raw.calneria_ringback
}

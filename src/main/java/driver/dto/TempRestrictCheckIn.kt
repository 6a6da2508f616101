package driver.dto

import yc.SerializedName

/**
 * DriverDetail reads duration from this config, falling back to 1800 when it is missing.
 */
data class TempRestrictCheckIn(@SerializedName("temp_restrict_checkin") val tempRestrictCheckIn: NetworkMonitorConfig? = null) {
    override fun toString(): String {
        return "temp_restrict_checkin[$tempRestrictCheckIn]"
    }
}

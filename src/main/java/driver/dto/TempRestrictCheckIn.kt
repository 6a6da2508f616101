/*
 * Gson-mapped holder whose "temp_restrict_checkin" key is a NetworkMonitorConfig; DriverDetail
 * reads that config's duration as its check-in restriction.
 */
package driver.dto

import com.google.gson.annotations.SerializedName

data class TempRestrictCheckIn(@SerializedName("temp_restrict_checkin") val tempRestrictCheckIn: NetworkMonitorConfig? = null) {
    override fun toString(): String {
        return "temp_restrict_checkin[$tempRestrictCheckIn]"
    }
}

package driver.dto

import com.google.gson.annotations.SerializedName

/**
 * The temporary check-in restriction's setting (temp_restrict_checkin): how long, in seconds, a
 * driver stays restricted; DriverDetail falls back to 1800 when it is missing.
 */
data class NetworkMonitorConfig(
    @SerializedName("duration")
    val duration: Long? = null,
)

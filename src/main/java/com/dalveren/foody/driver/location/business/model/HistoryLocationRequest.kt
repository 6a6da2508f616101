package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import yc.c_2

@Keep
data class HistoryLocationRequest(
    @c_2("driver_id")
    var driverId: String? = null,
    @c_2("user_agent")
    var userAgent: String? = null,
    @c_2("locations")
    var locations: List<LocationInfo>? = null,
    @c_2("device_info")
    val deviceInfo: String? = null,
    @c_2("app_version")
    val appVersion: String? = null
) {
    /**
     * Only the locations appear in the output, one line each; other fields are left out.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        locations?.forEach { item ->
            builder.append("lat[")
                .append(item.latitude)
                .append("]")
                .append("long[")
                .append(item.longitude)
                .append("]")
                .append("provider[")
                .append(item.providerType)
                .append("]")
                .append("time[")
                .append(item.accuracyPolyline)
                .append("]")
                .append("\n")
        }
        // Blank when locations is null or empty, so the output is "null".
        if (builder.isBlank()) {
            builder.append("null")
        }
        return builder.toString()
    }
}

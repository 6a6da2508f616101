/*
 * Holds a driver's batch of past locations for Gson under snake_case keys. Its text form lists
 * only the locations.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HistoryLocationRequest(
    @SerializedName("driver_id")
    var driverId: String? = null,
    @SerializedName("user_agent")
    var userAgent: String? = null,
    @SerializedName("locations")
    var locations: List<LocationInfo>? = null,
    @SerializedName("device_info")
    val deviceInfo: String? = null,
    @SerializedName("app_version")
    val appVersion: String? = null
) {
    override fun toString(): String {
        val builder = StringBuilder()
        // Writes one line per location. The time value is taken from accuracyPolyline.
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
        // A null or empty location list leaves the builder empty, so the text becomes null.
        if (builder.isBlank()) {
            builder.append("null")
        }
        return builder.toString()
    }
}

/*
 * Holds two profile update URLs from JSON. Both default to null, so every reader must handle their
 * absence.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class ProfileConfig(
    @SerializedName("update_driver_license_url")
    val driverLicenseUrl: String? = null,
    @SerializedName("update_vehicle_info_url")
    val vehicleInfoUrl: String? = null
)

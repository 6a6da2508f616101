package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The current-location upload (POST api/driver/v2/location): the driver, the samples and the device
 * they come from; platform is LocationUtils.getPlatformType() (2 app in front, 3 in the background).
 */
@Keep
data class LocationRequest(
    @SerializedName("driver_id")
    val driverId: Long = 0L,
    @SerializedName("user_agent")
    val userAgent: String? = null,
    @SerializedName("locations")
    val locationInfoList: List<LocationInfo>? = null,
    @SerializedName("platform")
    val platform: Int = 0,
    @SerializedName("device_info")
    val driverDeviceInfo: String? = null,
    @SerializedName("app_version")
    val appVersion: String? = null
)

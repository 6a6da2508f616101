package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import yc.c_2

/**
 * The current-location upload (POST api/driver/v2/location): the driver, the samples and the device
 * they come from; platform is LocationUtils.getPlatformType() (2 app in front, 3 in the background).
 */
@Keep
data class LocationRequest(
    @c_2("driver_id")
    val driverId: Long = 0L,
    @c_2("user_agent")
    val userAgent: String? = null,
    @c_2("locations")
    val locationInfoList: List<LocationInfo>? = null,
    @c_2("platform")
    val platform: Int = 0,
    @c_2("device_info")
    val driverDeviceInfo: String? = null,
    @c_2("app_version")
    val appVersion: String? = null
)

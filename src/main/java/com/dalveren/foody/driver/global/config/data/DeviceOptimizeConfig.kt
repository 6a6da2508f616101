/*
 * Holds one Gson-mapped threshold whose default, 24 × 60 × 60 × 1000, is 86,400,000 ms (one day).
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeviceOptimizeConfig(
    @SerializedName("device_api_timestamp_threshold") val deviceApiTimestampThreshold: Long = 24 * 60 * 60 * 1000L //ms
)

/*
 * Gson-mapped peak-hour window with start and end strings and optional ping settings for that
 * window.
 */
package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName

data class PeakHourConfig(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
    @SerializedName("ping_settings") val pingSettings: PingSettings? = null
)

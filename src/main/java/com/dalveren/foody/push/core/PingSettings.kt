/*
 * Gson-mapped ping settings whose defaults are a max failure count of 1 and a 55-second ping
 * interval.
 */
package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName

data class PingSettings(
    @SerializedName("max_failure_count") val maxFailureCount: Int = 1,
    @SerializedName("ping_interval_sec") val pingIntervalSec: Int = 55
)

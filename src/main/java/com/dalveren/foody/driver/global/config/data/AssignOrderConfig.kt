/*
 * Holds two Gson-mapped durations. validPeriod defaults to 60 × 60000 = 3,600,000 ms (one hour),
 * and take_duration defaults to 15000.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AssignOrderConfig(
  @SerializedName("take_duration") val take_duration: Long = 15000L,
  @SerializedName("valid_period") val validPeriod: Long = 60 * 60000L //ms
)

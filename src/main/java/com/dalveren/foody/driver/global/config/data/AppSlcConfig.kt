/*
 * Gson maps JSON keys onto these fields. The SlcFailureConfig list defaults to empty, and both
 * stage timeouts default to 5000.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppSlcConfig(
  @SerializedName("slc_max_failures") val slcFailureConfig: List<SlcFailureConfig> = emptyList(),
  @SerializedName("stage_1_timeout") val slcStageOneTimeout: Int = 5000,
  @SerializedName("stage_2_timeout") val slcStageTwoTimeout: Int = 5000,
)

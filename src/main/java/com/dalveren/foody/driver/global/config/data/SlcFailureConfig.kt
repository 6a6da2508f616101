/*
 * Holds a nullable trigger type and a failure count read from max_failure, 1000 by default.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SlcFailureConfig(
    @SerializedName("trigger_type")
    val triggerType: Int? = null,
    @SerializedName("max_failure")
    val failureCounts:Int = 1000
)

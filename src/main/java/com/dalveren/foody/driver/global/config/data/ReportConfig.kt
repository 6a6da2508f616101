/*
 * Holds one value from the JSON key batch, 4 by default.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportConfig(
    @SerializedName("batch") val batch:Long = 4L
)

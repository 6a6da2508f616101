/*
 * Holds a single value from the JSON key interval, 5 by default.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TimeStrategy(
    @SerializedName("interval")
    val interval: Long = 5L
)

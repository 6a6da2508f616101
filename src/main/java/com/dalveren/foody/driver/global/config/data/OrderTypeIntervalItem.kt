/*
 * Pairs an order type code with an interval, read from the JSON keys type and interval.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderTypeIntervalItem(
    @SerializedName("type")
    val orderType: Int = 0,
    @SerializedName("interval")
    val interval: Long = 10L
)

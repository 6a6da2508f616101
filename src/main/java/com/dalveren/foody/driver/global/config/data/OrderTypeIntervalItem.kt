package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

/**
 * When constructed without arguments, order type is 0 and interval is 10.
 */
@Keep
data class OrderTypeIntervalItem(
    @c_2("type")
    val orderType: Int = 0,
    @c_2("interval")
    val interval: Long = 10L
)

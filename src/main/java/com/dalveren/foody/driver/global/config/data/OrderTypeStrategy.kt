/*
 * Holds a list of per-order-type interval entries, read from the JSON key interval_list.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The default list covers types 0 to 8 and 200: type 0 gets 3, types 1, 2, 8 and 200 get 60, and
 * types 3 to 7 get 10.
 */
@Keep
data class OrderTypeStrategy(
    @SerializedName("interval_list")
    val intervalList: List<OrderTypeIntervalItem> = listOf(
        OrderTypeIntervalItem(0, 3L),
        OrderTypeIntervalItem(1, 60L),
        OrderTypeIntervalItem(2, 60L),
        OrderTypeIntervalItem(3, 10L),
        OrderTypeIntervalItem(4, 10L),
        OrderTypeIntervalItem(5, 10L),
        OrderTypeIntervalItem(6, 10L),
        OrderTypeIntervalItem(7, 10L),
        OrderTypeIntervalItem(8, 60L),
        OrderTypeIntervalItem(200, 60L),
    )
)

/*
 * Holds a countdown value and a list of delivery items, both defaulting to empty.
 */
package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

@Keep
data class OrderStackTrackInfo(
    val countdown_timer: Int = 0,
    val delivery_details: List<Item> = emptyList()
)

/*
 * Holds one delivery's countdown, identifiers and service type; both order ids may be null.
 */
package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

@Keep
data class OrderTrackInfo(
    val countdown_timer: Int = 0,
    val delivery_id: String = "",
    val service_type: String = "",
    val driver_delivery_order_id: String? = null,
    val pickup_order_id: String? = null
)

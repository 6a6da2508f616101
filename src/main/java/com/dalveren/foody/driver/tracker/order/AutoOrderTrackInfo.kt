/*
 * Identifies one delivery by id and service type, with optional order ids.
 */
package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

@Keep
data class AutoOrderTrackInfo(
    val delivery_id: String = "",
    val service_type: String = "",
    val driver_delivery_order_id: String? = null,
    val pickup_order_id: String? = null
)

package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import yc.c_2

/**
 * An ongoing order a location sample is taken during: its id and the two ends of the trip.
 */
@Keep
data class OrderInfo(
    @c_2("order_id")
    val orderId: String? = null,
    @c_2("store_address")
    val storeAddress: BriefLocation? = null,
    @c_2("delivery_address")
    val deliveryAddress: BriefLocation? = null,
)

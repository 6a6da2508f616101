package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * An ongoing order a location sample is taken during: its id and the two ends of the trip.
 */
@Keep
data class OrderInfo(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("store_address")
    val storeAddress: BriefLocation? = null,
    @SerializedName("delivery_address")
    val deliveryAddress: BriefLocation? = null,
)

/*
 * Gson model of an order response with item count, cart items, store and delivery address. The
 * "store" JSON key fills storeId.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import app.delivery.dto.DeliveryAddress
import com.google.gson.annotations.SerializedName

@Keep
data class OrderResp(
    @SerializedName("item_quantity")
    val item_quantity: Int = 0,
    @SerializedName("items")
    val items: List<Item>? = null,
    @SerializedName("store")
    val storeId: StoreId? = null,
    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null
)

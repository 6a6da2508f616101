package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import app.delivery.dto.DeliveryAddress
import yc.c_2

/**
 * Kept from shrinking; absent lists and objects stay null, and the count defaults to 0.
 */
@Keep
data class OrderResp(
    @c_2("item_quantity")
    val item_quantity: Int = 0,
    @c_2("items")
    val items: List<Item>? = null,
    @c_2("store")
    val storeId: StoreId? = null,
    @c_2("delivery_address")
    val deliveryAddress: DeliveryAddress? = null
)

/*
 * Gson wrapper that maps the "cart_item" key to one CartItem.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Item(
    @SerializedName("cart_item")
    val cart_item: CartItem? = null
)

/*
 * Gson model of one cart line: dish detail and quantity, defaulting to zero.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CartItem(
    @SerializedName("detail")
    val detail: Detail? = null,
    @SerializedName("quantity")
    val quantity: Int = 0
)

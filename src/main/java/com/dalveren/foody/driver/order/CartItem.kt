package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

/**
 * Kept from shrinking; a missing key yields null detail or quantity 0.
 */
@Keep
data class CartItem(
    @c_2("detail")
    val detail: Detail? = null,
    @c_2("quantity")
    val quantity: Int = 0
)

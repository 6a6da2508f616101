package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

/**
 * Kept from shrinking; cart_item stays null when the key is absent.
 */
@Keep
data class Item(
    @c_2("cart_item")
    val cart_item: CartItem? = null
)

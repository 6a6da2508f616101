package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

/**
 * Kept from shrinking; dish stays null when the key is absent.
 */
@Keep
data class Detail(
    @c_2("dish")
    val dish: Dish? = null
)

package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

/**
 * Kept from shrinking; a missing name takes the default value.
 */
@Keep
data class Dish(
    @c_2("name")
    val name: String = ""
)

/*
 * Gson model holding a dish name read from the "name" key.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Dish(
    @SerializedName("name")
    val name: String = ""
)

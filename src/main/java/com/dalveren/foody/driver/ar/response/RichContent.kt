/*
 * Holds an image string and three Long amounts, each with an empty or zero default.
 */
package com.dalveren.foody.driver.ar.response

import androidx.annotation.Keep

@Keep
data class RichContent(
    val image: String = "",
    val original_price: Long = 0,
    val promotion_price: Long = 0,
    val discount: Long = 0,
)

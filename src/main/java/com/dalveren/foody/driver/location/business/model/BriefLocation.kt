package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import yc.c_2

/**
 * Both coordinates are nullable and default to null.
 */
@Keep
data class BriefLocation(
    @c_2(value = "lat", alternate = arrayOf("latitude"))
    val lat: Double? = null,
    @c_2(value = "lon", alternate = arrayOf("longitude"))
    val lon: Double? = null,
)

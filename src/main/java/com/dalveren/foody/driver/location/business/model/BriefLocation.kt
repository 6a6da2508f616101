/*
 * Holds a latitude and longitude for Gson, which also reads the latitude and longitude keys and
 * writes lat and lon.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BriefLocation(
    @SerializedName(value = "lat", alternate = arrayOf("latitude"))
    val lat: Double? = null,
    @SerializedName(value = "lon", alternate = arrayOf("longitude"))
    val lon: Double? = null,
)

/*
 * Gson model of a position given as lng and lat doubles.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class Geo(
    @SerializedName("lng")
    val lng: Double,
    @SerializedName("lat")
    val lat: Double,
)

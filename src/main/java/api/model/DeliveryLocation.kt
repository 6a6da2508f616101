/*
 * Pairs a latitude and longitude, each 0.0 by default, with an optional delivery id, mapped by
 * Gson.
 */
package api.model

import com.google.gson.annotations.SerializedName

class DeliveryLocation(
    @SerializedName("latitude")
    val latitude: Double = 0.0,

    @SerializedName("longitude")
    val longitude: Double = 0.0,

    @SerializedName("deliveryId")
    val deliveryId: String? = null
) {

}

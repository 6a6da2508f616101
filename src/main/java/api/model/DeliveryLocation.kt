package api.model

import yc.c_2

/**
 * Coordinates default to 0.0, so an unset location reads as 0.0, 0.0 rather than null.
 */
class DeliveryLocation(
    @c_2("latitude")
    private val latitude: Double = 0.0,

    @c_2("longitude")
    private val longitude: Double = 0.0,

    @c_2("deliveryId")
    private val deliveryId: String? = null
) {
    fun getDeliveryId(): String? {
        return deliveryId
    }

    fun getLatitude(): Double {
        return latitude
    }

    fun getLongitude(): Double {
        return longitude
    }
}

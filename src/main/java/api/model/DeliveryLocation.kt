package api.model

import yc.c_2

/**
 * Coordinates default to 0.0, so an unset location reads as 0.0, 0.0 rather than null.
 */
class DeliveryLocation(
    @c_2("latitude")
    val latitude: Double = 0.0,

    @c_2("longitude")
    val longitude: Double = 0.0,

    @c_2("deliveryId")
    val deliveryId: String? = null
) {

}

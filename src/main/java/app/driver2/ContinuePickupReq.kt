/*
 * Gson request body pairing a service type with the driver's location.
 */
package app.driver2

import com.google.gson.annotations.SerializedName

data class ContinuePickupReq(
    @SerializedName("service_type") val serviceType: Int,
    @SerializedName("driver_location") val driverLocation: DriverLocation
)

package dns.config

import yc.c_2

/**
 * lng and lat are non-null Doubles, unlike the nullable fields of Info.
 */
data class Geo(
    @c_2("lng")
    val lng: Double,
    @c_2("lat")
    val lat: Double,
)

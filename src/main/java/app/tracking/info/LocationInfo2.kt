package app.tracking.info

import yc.c_2

/**
 * Every field is optional and defaults to null, and the two list fields hold untyped elements.
 */
data class LocationInfo2(
  @c_2("base") private val base: Int? = null,
  @c_2("longitude") private val longitude: Long? = null,
  @c_2("latitude") private val latitude: Long? = null,
  @c_2("location_timestamp") private val locationTimestamp: Int? = null,
  @c_2("location_permission") private val locationPermission: Boolean? = null,
  @c_2("location_service") private val locationService: Boolean? = null,
  @c_2("altitude") private val altitude: Long? = null,
  @c_2("celltower_list") private val celltowerList: List<Any>? = null,
  @c_2("wifi_list") private val wifiList: List<Any>? = null
) {

  override fun toString(): String {
    // The label reads "LocationInfo", not the class name.
    return "LocationInfo(base=$base, longitude=$longitude, latitude=$latitude, locationTimestamp=$locationTimestamp, locationPermission=$locationPermission, locationService=$locationService, altitude=$altitude, celltowerList=$celltowerList, wifiList=$wifiList)"
  }
}

/*
 * Gson model for a location report: base, coordinates, altitude, timestamp, permission and service
 * flags, and cell tower and wifi lists. Every field is private and nullable and defaults to null,
 * so fields missing from the JSON stay null.
 */
package app.tracking.info

import com.google.gson.annotations.SerializedName

data class LocationInfo2(
  @SerializedName("base") private val base: Int? = null,
  @SerializedName("longitude") private val longitude: Long? = null,
  @SerializedName("latitude") private val latitude: Long? = null,
  @SerializedName("location_timestamp") private val locationTimestamp: Int? = null,
  @SerializedName("location_permission") private val locationPermission: Boolean? = null,
  @SerializedName("location_service") private val locationService: Boolean? = null,
  @SerializedName("altitude") private val altitude: Long? = null,
  @SerializedName("celltower_list") private val celltowerList: List<Any>? = null,
  @SerializedName("wifi_list") private val wifiList: List<Any>? = null
) {

  /**
   * Prints under the name LocationInfo, not LocationInfo2, and a null field shows as the word
   * null, e.g. base=null.
   */
  override fun toString(): String {
    return "LocationInfo(base=$base, longitude=$longitude, latitude=$latitude, locationTimestamp=$locationTimestamp, locationPermission=$locationPermission, locationService=$locationService, altitude=$altitude, celltowerList=$celltowerList, wifiList=$wifiList)"
  }
}

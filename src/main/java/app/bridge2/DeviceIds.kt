/*
 * Gson model for the getAppInfo reply. Its fields are private, so they are read only when Gson
 * serializes them under these keys.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

class DeviceIds(
  @SerializedName("deviceID")
  private val deviceID: String = "",
  @SerializedName("deviceFingerprint")
  private val deviceFingerprint: String = "",
  @SerializedName("BCAXOWidgetDeviceID")
  private val BCAXOWidgetDeviceID: String = ""
)

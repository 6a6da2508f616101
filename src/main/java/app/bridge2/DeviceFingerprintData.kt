/*
 * Gson model holding the device fingerprint under the JSON key fingerprint, or null when there is
 * none.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

class DeviceFingerprintData(
  @SerializedName("fingerprint")
  val fingerprint: String? = null
)

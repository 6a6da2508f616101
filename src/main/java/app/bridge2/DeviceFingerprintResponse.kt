/*
 * Gson reply envelope holding a data payload plus an error code and message, which Gson still
 * writes even though they are private.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

class DeviceFingerprintResponse(
  @SerializedName("data") val data: DeviceFingerprintData? = null,
  @SerializedName("error") private val error: Int = 0,
  @SerializedName("errorMessage") private val errorMessage: String = ""
)

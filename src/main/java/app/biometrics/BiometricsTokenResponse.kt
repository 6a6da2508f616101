/*
 * Wraps optional token data in a response that also carries the fields inherited from ErrorInfo.
 */
package app.biometrics

import app.error3.ErrorInfo
import com.google.gson.annotations.SerializedName

class BiometricsTokenResponse(
    @SerializedName("data")
    val data: BiometricsTokenData?
) : ErrorInfo()

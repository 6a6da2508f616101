/*
 * Holds the fields of a biometrics registration request and turns them into JSON keyed by the
 * SerializedName annotations.
 */
package app.biometrics

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class BiometricsRegisterRequest(
    @SerializedName("biometrics_type")
    private val biometricType: Int,
    @SerializedName("entry_point")
    private val entryPoint: Int,
    @SerializedName("toc_nonce")
    private val tocNonce: String?,
    @SerializedName("verify_method")
    private val verifyMethod: String,
    @SerializedName("security_device_fingerprint")
    private val szFingerprint: String,
    @SerializedName("rs256_data")
    private val biometricsRS256Data: BiometricsSignedData
) {
    /**
     * Builds a default Gson on each call; it reads the private fields by reflection and leaves out
     * a null tocNonce.
     */
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, BiometricsRegisterRequest::class.java)
    }
}

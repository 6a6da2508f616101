package app.biometrics

import com.google.gson.GsonBuilder
import yc.c_2

/**
 * tocNonce is the only nullable field, and default Gson leaves it out when null. Each toJson call
 * builds a new Gson.
 */
class BiometricsRegisterRequest(
    @c_2("biometrics_type")
    private val biometricType: Int,
    @c_2("entry_point")
    private val entryPoint: Int,
    @c_2("toc_nonce")
    private val tocNonce: String?,
    @c_2("verify_method")
    private val verifyMethod: String,
    @c_2("security_device_fingerprint")
    private val szFingerprint: String,
    @c_2("rs256_data")
    private val biometricsRS256Data: BiometricsSignedData
) {
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, BiometricsRegisterRequest::class.java)
    }
}

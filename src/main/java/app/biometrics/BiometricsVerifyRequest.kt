package app.biometrics

import com.google.gson.GsonBuilder
import yc.c_2

/**
 * Every field is non-null, so all keys are always written. isBiometricChanged is written as a JSON
 * boolean.
 */
class BiometricsVerifyRequest(
    @c_2("userId")
    private val userId: Long,
    @c_2("scenario")
    private val scenario: Int,
    @c_2("challenge_id")
    private val challengeId: String,
    @c_2("verify_method")
    private val verifyMethod: String,
    @c_2("signed_message")
    private val signedMessage: String,
    @c_2("is_biometrics_changed")
    private val isBiometricChanged: Boolean
) {
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, BiometricsVerifyRequest::class.java)
    }
}

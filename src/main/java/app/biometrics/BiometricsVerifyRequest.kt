/*
 * Holds a biometrics verification request tied to a challenge id and serializes it to JSON; its
 * userId key is camelCase, unlike snake_case keys such as challenge_id.
 */
package app.biometrics

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class BiometricsVerifyRequest(
    @SerializedName("userId")
    private val userId: Long,
    @SerializedName("scenario")
    private val scenario: Int,
    @SerializedName("challenge_id")
    private val challengeId: String,
    @SerializedName("verify_method")
    private val verifyMethod: String,
    @SerializedName("signed_message")
    private val signedMessage: String,
    @SerializedName("is_biometrics_changed")
    private val isBiometricChanged: Boolean
) {
    /**
     * Builds a default Gson per call; no field is nullable, so every key is written.
     */
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, BiometricsVerifyRequest::class.java)
    }
}

/*
 * Pairs a public key with a signed message, nested as rs256_data in the registration request.
 */
package app.biometrics

import com.google.gson.annotations.SerializedName

class BiometricsSignedData(
    @SerializedName("public_key")
    private val publicKey: String,
    @SerializedName("signed_message")
    private val signedMessage: String
)

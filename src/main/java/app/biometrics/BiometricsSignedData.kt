package app.biometrics

import yc.c_2

/**
 * Carried as the biometricsRS256Data property of BiometricsRegisterRequest.
 */
class BiometricsSignedData(
    @c_2("public_key")
    private val publicKey: String,
    @c_2("signed_message")
    private val signedMessage: String
)

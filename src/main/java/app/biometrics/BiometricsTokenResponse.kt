package app.biometrics

import app.error3.ErrorInfo
import yc.c_2

/**
 * data may be null; check it before reading biometricsToken.
 */
class BiometricsTokenResponse(
    @c_2("data")
    val data: BiometricsTokenData?
) : ErrorInfo()

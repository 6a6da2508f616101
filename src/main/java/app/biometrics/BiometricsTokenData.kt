package app.biometrics

import yc.c_2

/**
 * biometricsToken stays null when the response has no such key.
 */
class BiometricsTokenData {
    @c_2("biometrics_token")
    var biometricsToken: String? = null
}

/*
 * Gson target for the biometrics_token field; it stays null when that key is absent.
 */
package app.biometrics

import com.google.gson.annotations.SerializedName

class BiometricsTokenData {
    @SerializedName("biometrics_token")
    var biometricsToken: String? = null
}

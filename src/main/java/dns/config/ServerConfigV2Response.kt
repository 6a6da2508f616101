/*
 * Gson model of a version-two config reply, whose result nests the Result section.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class ServerConfigV2Response(
    @SerializedName("version") val version: String? = null,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("result") val result: Result? = null,
)

/*
 * Gson body that pairs a host name with optional Info details.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class HostBody(
    @SerializedName("host")
    val host: String,
    @SerializedName("info")
    val info: Info?,
)

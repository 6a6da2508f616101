/*
 * Describes one entry of CronetConfig's quicPathRules list: host, port, altPort and pathRules,
 * each bound by SerializedName.
 */
package app.cronet

import com.google.gson.annotations.SerializedName

data class QuicPath(
    @SerializedName("host")
    val host: String,

    @SerializedName("port")
    val port: String,

    @SerializedName("altPort")
    val altPort: String,

    @SerializedName("pathRules")
    val path: List<String>
)

/*
 * Gson-mapped client details sent as the app_buffer of a vector comparison request; every field is
 * nullable and defaults to null.
 */
package app.face

import com.google.gson.annotations.SerializedName

data class AppBuffer(
    @SerializedName("os_version")
    val osVersion: String? = null,

    @SerializedName("sdk_version")
    val sdkVersion: String? = null,

    @SerializedName("face_embed")
    val faceEmbedVersion: String? = null,

    @SerializedName("X-IV-Auth")
    val xIVAuth: String? = null
)

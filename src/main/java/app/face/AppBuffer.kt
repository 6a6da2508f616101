package app.face

import yc.c_2

/**
 * Every field defaults to null, so an instance may set any subset.
 */
data class AppBuffer(
    @c_2("os_version")
    val osVersion: String? = null,

    @c_2("sdk_version")
    val sdkVersion: String? = null,

    @c_2("face_embed")
    val faceEmbedVersion: String? = null,

    @c_2("X-IV-Auth")
    val xIVAuth: String? = null
)

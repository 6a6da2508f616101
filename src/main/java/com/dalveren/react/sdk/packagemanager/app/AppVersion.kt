package com.dalveren.react.sdk.packagemanager.app

import com.google.gson.annotations.SerializedName

/**
 * A bundle version shipped in the APK (rn_bundle_lock.json).
 */
class AppVersion(
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: Int,
    @SerializedName("version") val version: Int,
)

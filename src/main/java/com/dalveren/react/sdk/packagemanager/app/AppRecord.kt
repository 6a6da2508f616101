package com.dalveren.react.sdk.packagemanager.app

import com.google.gson.annotations.SerializedName

/**
 * One installed mini app bundle: its name and version.
 */
open class AppRecord(
    @SerializedName("name") val name: String,
    @SerializedName("version") val version: Int,
)

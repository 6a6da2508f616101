package com.dalveren.react.sdk.packagemanager.app

import com.google.gson.annotations.SerializedName

/**
 * The bundle versions the SDK recorded as installed.
 */
class AppRecords(
    @SerializedName("appVersions") val appVersions: List<AppRecord>? = null,
)

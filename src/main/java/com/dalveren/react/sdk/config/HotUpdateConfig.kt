package com.dalveren.react.sdk.config

interface HotUpdateConfig {
    fun isEnableHotUpdate(): Boolean

    fun getUpdateExtraParams(): HashMap<String, Any?>

    /** Where the manifest of the newest bundles is fetched from. */
    fun getManifestUrl(): String
}

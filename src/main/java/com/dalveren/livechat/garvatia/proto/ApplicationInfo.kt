package com.dalveren.livechat.garvatia.proto

/**
 * The app as live chat needs to know it: the country it serves, its server environment, its
 * version and the device's id.
 */
data class ApplicationInfo(
    val country: String = "",
    val environment: String = "",
    val appVersion: String = "",
    val deviceId: String = ""
)

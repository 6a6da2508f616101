package com.dalveren.livechat.garvatia.proto

/**
 * The app as live chat needs to know it: the country it serves and its server environment.
 */
data class ApplicationInfo(
    val country: String = "",
    val environment: String = ""
)

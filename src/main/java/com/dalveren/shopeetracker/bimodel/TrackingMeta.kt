package com.dalveren.shopeetracker.bimodel

/**
 * App-level fields of every event; the host app builds a fresh one on each request.
 */
class TrackingMeta {
    @JvmField var platform: TrackingPlatform = TrackingPlatform.ANDROID
    @JvmField var app_version: String = ""
    @JvmField var locale: String = ""
    @JvmField var finger_print: String = ""
    @JvmField var advertising_id: String = ""
    @JvmField var appId: Int = 0
    @JvmField var install_channel: Int = 0
    @JvmField var cookies: TrackingCookie? = null
}

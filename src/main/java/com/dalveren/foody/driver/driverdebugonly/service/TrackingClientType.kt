package com.dalveren.foody.driver.driverdebugonly.service

/**
 * Which side of the app a saved tracking record came from (native screens or React Native pages);
 * the debug screen's tracking list shows it.
 */
enum class TrackingClientType(val value: String) {
    NATIVE("native"),
    RN("rn")
}

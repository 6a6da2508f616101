package com.dalveren.android.dorrovik.config

/**
 * A pop's rank against the one on screen (PopStrategy compares them in this order).
 */
enum class PopPriority {
    LOW,
    MIDDLE,
    HIGH,
}

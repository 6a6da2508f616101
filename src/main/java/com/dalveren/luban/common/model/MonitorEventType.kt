package com.dalveren.luban.common.model

/** The monitor an event comes from. */
enum class MonitorEventType {
    IMAGE,
}

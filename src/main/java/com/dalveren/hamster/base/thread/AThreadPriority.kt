package com.dalveren.hamster.base.thread

/** Priority a pool's threads run at: LOW = background, HIGH = display, NORMAL = inherited. */
enum class AThreadPriority {
    LOW,
    NORMAL,
    HIGH
}

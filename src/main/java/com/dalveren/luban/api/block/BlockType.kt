package com.dalveren.luban.api.block

/** How a main-thread block was seen: by the looper message timing or by the watchdog thread. */
enum class BlockType {
    LOOPER,
    WATCHDOG,
}

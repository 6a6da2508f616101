package com.dalveren.core.imageloader

/**
 * Load priority of a request, handed on to Glide's Priority (app/image2/GlideEngine).
 */
enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE,
}

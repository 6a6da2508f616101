package com.dalveren.foody.camera.service

/**
 * Whether the selfie tip overlay is open or closed.
 */
enum class EnumSelfieTip {
    OPEN,
    CLOSE,
}

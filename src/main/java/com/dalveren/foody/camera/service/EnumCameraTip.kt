package com.dalveren.foody.camera.service

/**
 * Whether the camera screen's tip overlay is shown (OPEN), hidden (CLOSE) or not offered (NONE).
 */
enum class EnumCameraTip {
    NONE,
    OPEN,
    CLOSE,
}

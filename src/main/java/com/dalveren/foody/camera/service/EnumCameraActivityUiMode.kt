package com.dalveren.foody.camera.service

/**
 * The camera screen's mode: live preview, taking the shot, or showing the picture taken.
 */
enum class EnumCameraActivityUiMode {
    PREVIEW,
    SHOT,
    PICTURE,
}

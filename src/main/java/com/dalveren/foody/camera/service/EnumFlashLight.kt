package com.dalveren.foody.camera.service

/**
 * Flash state of the camera; NONE when the camera has no flash (CameraService.getFlashMode).
 */
enum class EnumFlashLight {
    NONE,
    AUTO,
    ON,
    OFF,
}

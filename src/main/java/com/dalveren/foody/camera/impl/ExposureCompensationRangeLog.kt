package com.dalveren.foody.camera.impl

/**
 * Min and max are read from CameraHolder when invoked, not when referenced.
 */
internal object ExposureCompensationRangeLog : () -> String {
    override fun invoke(): String {
        return "isSupportExpoCompensation() >>> exposure compensation range:[${CameraService.CameraHolder.getMinExpoCompensation()}, ${CameraService.CameraHolder.getMaxExpoCompensation()}]"
    }
}

package com.dalveren.foody.camera.impl

/**
 * Min and max are read from CameraState when invoked, not when referenced.
 */
internal object ExposureCompensationRangeLog : () -> String {
    override fun invoke(): String {
        return "isSupportExpoCompensation() >>> exposure compensation range:[${CameraService.CameraState.minExpoCompensation}, ${CameraService.CameraState.maxExpoCompensation}]"
    }
}

/*
 * Builds a log message saying exposure compensation is unsupported, naming the cameraId held in
 * CameraState when invoked.
 */
package com.dalveren.foody.camera.impl

import com.dalveren.foody.camera.impl.CameraService.CameraState

internal object ExposureUnsupportedLog : kotlin.Function0<String> {
    override fun invoke(): String = buildString {
        append("manualExpoCompImpl() >>> didn't support exposure compensation, facing:")
        append(CameraState.cameraId)
    }
}

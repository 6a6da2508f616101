/*
 * Builds a log message saying an exposure compensation input lies outside the range held in
 * CameraState.
 */
package com.dalveren.foody.camera.impl

import com.dalveren.foody.camera.impl.CameraService.CameraState

internal class ExposureOutOfRangeLog(private val input: Int): kotlin.Function0<String> {
    override fun invoke(): String = buildString {
        append("manualExpoCompImpl() >>> input[")
        append(input)
        append("] not in range[")
        // The bounds are read when invoke runs, not when the object is created.
        append(CameraState.minExpoCompensation)
        append(" - ")
        append(CameraState.maxExpoCompensation)
        append("]")
    }
}

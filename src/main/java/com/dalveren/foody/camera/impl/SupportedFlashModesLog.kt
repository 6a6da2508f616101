/*
 * Builds a log message listing the flash modes that the given camera parameters report.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera

internal class SupportedFlashModesLog(
    private val parameters: Camera.Parameters
) : kotlin.Function0<String> {
    override fun invoke(): String =
        buildString {
            append("isSupportFlash, supportedFlashModes: ")
            append(parameters.supportedFlashModes)
        }
}

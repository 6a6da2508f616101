/*
 * Builds a message for a RuntimeException raised while reading or writing the zoom parameters.
 */
package com.dalveren.foody.camera.impl

internal class ZoomParamsExceptionLog(
    private val e: RuntimeException
) : () -> String {

    override fun invoke(): String {
        return "asyncWithCameraParameters() >>> Exception while getting Camera.parameters:${e}"
    }
}

/*
 * Embeds a RuntimeException from camera parameter access into a message; SetAutoExposureLockAction
 * logs it.
 */
package com.dalveren.foody.camera.impl

internal class ParametersErrorLog(private val exception: RuntimeException) : () -> String {
    override fun invoke(): String = "asyncWithCameraParameters() >>> Exception while getting Camera.parameters:$exception"
}

/*
 * Prefixes a caller-supplied reason with the parameter-access context; it is used when no camera
 * exists.
 */
package com.dalveren.foody.camera.impl

internal class ParametersNullLog(private val message: String) : () -> String {
    override fun invoke(): String = "asyncWithCameraParameters() >>> $message"
}

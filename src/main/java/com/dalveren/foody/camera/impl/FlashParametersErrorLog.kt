/*
 * Turns a RuntimeException from reading or writing flash-related camera parameters into a message
 * built on invocation.
 */
package com.dalveren.foody.camera.impl

internal class FlashParametersErrorLog(private val exception: RuntimeException) : () -> String {
    override fun invoke(): String = "asyncWithCameraParameters() >>> Exception while getting Camera.parameters:$exception"
}

/*
 * Builds a message reporting an exception raised while reading the camera parameters for flash
 * mode.
 */
package com.dalveren.foody.camera.impl

internal class GetFlashModeErrorLog(private val exception: Exception) : () -> String {
    override fun invoke(): String = "getFlashMode() >>> Exception while getting Camera.parameters:$exception"
}

/*
 * When invoked, prefixes a caller-supplied message with the camera-parameter access context.
 */
package com.dalveren.foody.camera.impl

internal class CameraNullLog(private val message: String) : () -> String {
    override fun invoke(): String = "asyncWithCameraParameters() >>> $message"
}

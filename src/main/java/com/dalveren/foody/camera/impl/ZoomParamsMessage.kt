/*
 * Adds the asyncWithCameraParameters prefix to a caller's zoom error message.
 */
package com.dalveren.foody.camera.impl

internal class ZoomParamsMessage(
    private val message: String
) : () -> String {

    override fun invoke(): String {
        return "asyncWithCameraParameters() >>> $message"
    }
}

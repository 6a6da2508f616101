/*
 * Adds the asyncWithCameraParameters prefix to a caller's focus error message.
 */
package com.dalveren.foody.camera.impl

internal class FocusParamsMessage(
    private val message: String
) : () -> String {

    override fun invoke(): String {
        return "asyncWithCameraParameters() >>> $message"
    }
}

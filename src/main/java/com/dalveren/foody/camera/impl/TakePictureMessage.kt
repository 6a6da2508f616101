/*
 * Adds the takePicture prefix to a caller's message.
 */
package com.dalveren.foody.camera.impl

internal class TakePictureMessage(
    private val message: String
) : () -> String {

    override fun invoke(): String {
        return "takePicture() >>> $message"
    }
}

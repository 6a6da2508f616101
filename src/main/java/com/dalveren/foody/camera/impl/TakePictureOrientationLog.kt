/*
 * Builds a fixed message saying that takePicture falls back to orientation 0.
 */
package com.dalveren.foody.camera.impl

internal object TakePictureOrientationLog : () -> String {

    override fun invoke(): String {
        return "takePicture() >>> use default camera.orientation 0"
    }
}

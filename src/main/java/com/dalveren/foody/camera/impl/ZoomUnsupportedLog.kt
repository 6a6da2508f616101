/*
 * Builds a fixed message saying that the camera does not support zoom.
 */
package com.dalveren.foody.camera.impl

internal object ZoomUnsupportedLog : () -> String {

    override fun invoke(): String {
        return "zoomImpl() >>> don't support zoom"
    }
}

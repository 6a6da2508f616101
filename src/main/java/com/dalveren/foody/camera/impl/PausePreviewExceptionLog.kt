/*
 * Builds a message for a RuntimeException thrown while stopping the preview.
 */
package com.dalveren.foody.camera.impl

internal class PausePreviewExceptionLog(
    private val e: RuntimeException
) : () -> String {

    override fun invoke(): String {
        return "pausePreview() >>> RuntimeException while stop preview:$e"
    }
}

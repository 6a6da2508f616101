/*
 * Builds the fixed message logged after the preview stops successfully.
 */
package com.dalveren.foody.camera.impl

internal object PausePreviewDoneLog : () -> String {

    override fun invoke(): String {
        return "pausePreview() >>> done"
    }
}

/*
 * Supplies the fixed missing-camera message for pausing the preview.
 */
package app.camera2

internal object PausePreviewMissingCameraLog : () -> String {

    override fun invoke(): String = "pausePreview() >>> missing Camera implement instance"
}

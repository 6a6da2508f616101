/*
 * Supplies the fixed pause-preview log message when invoked.
 */
package app.camera2

internal object PauseCameraPreviewLog : () -> String {

    override fun invoke(): String = "pauseCameraPreview() >>> invoke"
}

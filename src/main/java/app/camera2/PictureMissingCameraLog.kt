/*
 * Supplies the fixed missing-camera message for taking a picture.
 */
package app.camera2

internal object PictureMissingCameraLog : () -> String {

    override fun invoke(): String = "picture() >>> missing Camera implement instance"
}

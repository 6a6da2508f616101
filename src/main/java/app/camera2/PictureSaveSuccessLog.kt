/*
 * Builds the save-success log message, embedding the saved file path.
 */
package app.camera2

internal class PictureSaveSuccessLog(private val path: String) : () -> String {

    override fun invoke(): String {
        return "picture.onPictureSaveSuccess() >>> path:$path"
    }

}

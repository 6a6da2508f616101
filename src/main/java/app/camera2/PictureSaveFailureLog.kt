/*
 * Builds the save-failure log message, embedding the throwable's text or null.
 */
package app.camera2

internal class PictureSaveFailureLog(private val throwable: Throwable?) : () -> String {

    override fun invoke(): String {
        return "picture.onPictureSaveFailure() >>> Exception:$throwable"
    }
}

/*
 * Builds the MMS upload failure log message, including the return code when one is available.
 */
package app.camera2

import app.mms.MmsUploader

internal class UploadMmsFailureLog(private val throwable: Throwable) : () -> String {

    override fun invoke(): String {
        // Only an UploadFailedException carries a retCode; any other throwable logs the literal
        // text null.
        val retCode = if (throwable is MmsUploader.UploadFailedException) {
            throwable.retCode
        } else "null"
        return "uploadToMMS() >>> upload by mms failed. retCode: $retCode"
    }

}

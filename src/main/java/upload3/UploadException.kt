/*
 * Runtime exception for failed uploads. Its message embeds the error code and text, which are also
 * kept as code and reason, along with an optional file, request ID and error body.
 */
package upload3

import app.upload2.CommonErrorResponse
import java.io.File

class UploadException(
    errorCode: Int,
    message: String,
    val file: File? = null,
    val requestID: String? = null,
    errorResponse: CommonErrorResponse? = null,
    cause: Throwable? = null
) : RuntimeException("upload gfs fail[${errorCode}]: ${message}", cause) {
    val code: Int = errorCode
    val reason: String = message
    val errorBody: CommonErrorResponse? = errorResponse
}

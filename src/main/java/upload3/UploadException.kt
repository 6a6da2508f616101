package upload3

import app.upload2.CommonErrorResponse
import java.io.File

/**
 * The message carries code and reason, e.g. code 500 gives "upload gfs fail[500]: ...".
 */
internal class UploadException(
    val code: Int,
    val reason: String,
    val file: File? = null,
    val requestID: String? = null,
    val errorBody: CommonErrorResponse? = null,
    cause: Throwable? = null
) : RuntimeException("upload gfs fail[${code}]: ${reason}", cause)

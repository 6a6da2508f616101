package upload4

import upload3.UploadException

class UploadResult(
    val code: Int = 0,
    val path: String = "",
    val fileMD5: String = "",
    val url: String = "",
    val fileName: String = "",
    val networkEnable: Boolean = true,
    /** The id the server gave the uploaded file. */
    val successfulToken: String = "",
) {
    /**
     * Not part of the constructor and stays null until assigned.
     */
    var task: UploadException? = null
}

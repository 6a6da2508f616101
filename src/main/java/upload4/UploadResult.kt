package upload4

import upload3.UploadException

class UploadResult(
    val code: Int = 0,
    val path: String = "",
    val fileMD5: String = "",
    val url: String = "",
    val fileName: String = "",
    val networkEnable: Boolean = true,
) {
    /**
     * Not part of the constructor and stays null until assigned.
     */
    var task: UploadException? = null
}

package uploadtypes

/** What the video uploader takes and gives: its options and the result of one upload. */
object UploadTypes {
    /** The video's size and length (ms), sent with the upload. */
    class UploadOptions {
        var width: Int = 0
        var height: Int = 0
        var duration: Int = 0
    }

    /** One finished upload: the video's size and length, the cover and video URLs, and how long it took (ms). */
    class UploadResult(
        val width: Int = 0,
        val height: Int = 0,
        val coverURL: String? = null,
        val videoURL: String? = null,
        val duration: Int = 0,
        val uploadCostTime: Long = 0L,
    )
}

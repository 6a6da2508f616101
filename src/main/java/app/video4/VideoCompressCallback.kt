package app.video4

/**
 * Result of VideoCompressorManager.compressVideo: the compressed file's path, or the error.
 */
interface VideoCompressCallback {

    fun onSuccess(outputPath: String)

    fun onError(error: Throwable)
}

package app.imageview

/**
 * Told when an async image view's load ends: the loaded size and the original size, or the
 * failure (which may carry no throwable).
 */
interface ImageLoadListener {

    fun onSuccess(width: Int, height: Int, originalWidth: Int, originalHeight: Int)

    fun onFailure(throwable: Throwable?)
}

/*
 * Deprecated two-callback listener that reports a load failure or a ready resource.
 */
package app.imageloader

@Deprecated("Use [RequestListenerV2] instead.")
interface RequestListener<T> {
    fun onLoadFailed(error: Exception?)
    fun onResourceReady(resource: T)
}

/*
 * Callbacks for each stage of a load: start, success, failure, cancellation and clearing.
 */
package app.imageloader

interface ImageLoadListener {

    fun onLoadStarted(event: ImageLoadEvent)

    fun onLoadSucceeded(event: ImageLoadEvent)

    fun onLoadFailed(event: ImageLoadEvent)

    fun onLoadCancelled(event: ImageLoadEvent)

    fun onLoadCleared(event: ImageLoadEvent)
}

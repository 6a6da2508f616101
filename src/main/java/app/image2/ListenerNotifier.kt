/*
 * Fan out image-load events to a list of listeners. Each function returns without notifying anyone
 * when the request has no finalSource. Otherwise it builds a fresh ImageLoadEvent for each
 * listener from the request's baseContext, that source and the optional view, and calls the
 * listeners in list order.
 */
package app.image2

import android.widget.ImageView
import app.imageloader.ImageLoadEvent
import app.imageloader.ImageLoadListener
import app.imageloader.ImageRequest2

internal fun <T> notifyStart(
    request: ImageRequest2<T>,
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = request.finalSource ?: return
    for (listener in listeners) {
        listener.onLoadStarted(ImageLoadEvent(request.baseContext, r, imageView))
    }
}

internal fun <T> notifyComplete(
    request: ImageRequest2<T>,
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = request.finalSource ?: return
    for (listener in listeners) {
        listener.onLoadSucceeded(ImageLoadEvent(request.baseContext, r, imageView))
    }
}

internal fun <T> notifyFailed(
    request: ImageRequest2<T>,
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = request.finalSource ?: return
    for (listener in listeners) {
        listener.onLoadFailed(ImageLoadEvent(request.baseContext, r, imageView))
    }
}

/**
 * A preload is reported through onLoadSucceeded, so listeners see it exactly as they see a normal
 * successful load.
 */
internal fun <T> notifyPreload(
    request: ImageRequest2<T>,
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = request.finalSource ?: return
    for (listener in listeners) {
        listener.onLoadSucceeded(ImageLoadEvent(request.baseContext, r, imageView))
    }
}

internal fun <T> notifyDisplayed(
    request: ImageRequest2<T>,
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = request.finalSource ?: return
    for (listener in listeners) {
        listener.onLoadCancelled(ImageLoadEvent(request.baseContext, r, imageView))
    }
}

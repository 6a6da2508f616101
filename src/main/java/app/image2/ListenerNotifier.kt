package app.image2

import android.widget.ImageView
import app.imageloader.ImageLoadEvent
import app.imageloader.ImageLoadListener
import app.imageloader.ImageRequest2

/**
 * Each listener gets its own event, built from the same request and view.
 */
internal fun <T> ImageRequest2<T>.notifyStart(
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    // Without a final source, no listener is called and no event is built.
    val r = finalSource ?: return
    // Listeners are called in list order on the calling thread.
    for (listener in listeners) {
        listener.onLoadStarted(ImageLoadEvent(baseContext, r, imageView))
    }
}

internal fun <T> ImageRequest2<T>.notifyComplete(
    listeners: List<ImageLoadListener>,
    imageView: ImageView
) {
    val r = finalSource ?: return
    for (listener in listeners) {
        listener.onLoadFailed(ImageLoadEvent(baseContext, r, imageView))
    }
}

internal fun <T> ImageRequest2<T>.notifyFailed(
    listeners: List<ImageLoadListener>,
    imageView: ImageView
) {
    val r = finalSource ?: return
    for (listener in listeners) {
        listener.onLoadCleared(ImageLoadEvent(baseContext, r, imageView))
    }
}

internal fun <T> ImageRequest2<T>.notifyPreload(
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = finalSource ?: return
    for (listener in listeners) {
        listener.onLoadSucceeded(ImageLoadEvent(baseContext, r, imageView))
    }
}

internal fun <T> ImageRequest2<T>.notifyCancelled(
    listeners: List<ImageLoadListener>,
    imageView: ImageView?
) {
    val r = finalSource ?: return
    for (listener in listeners) {
        listener.onLoadCancelled(ImageLoadEvent(baseContext, r, imageView))
    }
}

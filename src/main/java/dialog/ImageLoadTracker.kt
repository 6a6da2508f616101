package dialog

import app.imageview.ImageLoadListener
import app.log.LoggerFacade

/**
 * Logs how an async image view's load ended under the caller's [tag]: the loaded and original
 * size, or the failure.
 */
class ImageLoadTracker(private val tag: String) : ImageLoadListener {

    override fun onSuccess(width: Int, height: Int, originalWidth: Int, originalHeight: Int) {
        LoggerFacade.debug(tag) { "image loaded: ${width}x$height (original ${originalWidth}x$originalHeight)" }
    }

    override fun onFailure(throwable: Throwable?) {
        LoggerFacade.error(tag) { "image load failed: $throwable" }
    }
}

/*
 * Implements ImageModuleApi by exposing the observer field as imageObserver. @JvmField lets Java
 * callers assign that field directly before the observer is read.
 */
package image.monitor

import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import observable.Observable2

class ImageModule : ImageModuleApi {
    @JvmField
    var observer: Observable2<IImageCallback>? = null

    override val imageEventListener: ImageEventListener?
        get() = null

    override val imageObserver: Observable2<IImageCallback>?
        get() = observer

    override fun report(imageInfo: ImageInfo2) {

    }
}

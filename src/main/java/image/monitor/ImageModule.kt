package image.monitor

import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import observable.Observable2

class ImageModule : ImageModuleApi {
    @JvmField
    var observer: Observable2<IImageCallback>? = null

    override fun getImageEventListener(): ImageEventListener? {
        return null
    }

    override fun getImageObserver(): Observable2<IImageCallback>? {
        return observer
    }

    override fun report(imageInfo: ImageInfo2) {

    }
}

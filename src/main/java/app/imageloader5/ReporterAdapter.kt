/*
 * Adapts an ImageCallback to ImageInfoListener by forwarding each image info object unchanged.
 */
package app.imageloader5

import app.network.callback.ImageInfoListener
import app.brasarix.ImageCallback

class ReporterAdapter(val reporter: ImageCallback) : ImageInfoListener {
    override fun onImageInfo(imageInfo: Any?) {
        reporter.onImageInfo(imageInfo)
    }
}

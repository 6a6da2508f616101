/*
 * Wraps a Glide target so that attaching to a request manager clears that target; ready resources
 * are ignored.
 */
package app.image2

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target
import imagetarget.BaseTarget

class PreviewTarget<T>(val glideTarget: Target<T>) : BaseTarget<T>() {

    override fun onResourceReady(resource: T) {
        //nothing to do
    }

    fun attach(requestManager: RequestManager) {
        requestManager.clear(glideTarget)
    }

}

package app.image2

import imagetarget.BaseTarget

class PreviewTarget<T>(val glideTarget: x4.k<T>) : BaseTarget<T>() {

    /**
     * The resource is ignored here; this target only carries glideTarget.
     */
    override fun onResourceReady(resource: T) {
        //nothing to do
    }

    fun attach(requestManager: x3.k) {
        requestManager.clear(glideTarget)
    }

}

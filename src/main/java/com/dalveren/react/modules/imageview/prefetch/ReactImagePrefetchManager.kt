/*
 * Lazy singleton holding the prefetch checker; the holder object is created on first access to
 * instance.
 */
package com.dalveren.react.modules.imageview.prefetch

class ReactImagePrefetchManager private constructor() {

    @Volatile
    var prefetchImageCallback: IImagePrefetch? = null

    object ManagerHolder {
        val instance = ReactImagePrefetchManager()
    }

    companion object {
        val instance: ReactImagePrefetchManager
            get() = ManagerHolder.instance
    }
}

package app.imageloader3

import android.app.Application

/** The image loader SDK's entry: holds the app's loader settings once the start-up task has set them. */
object IxdeViaLoader {
    @Volatile
    var config: ImageLoaderConfig? = null
        private set

    var application: Application? = null
        private set

    @JvmStatic
    fun init(application: Application, config: ImageLoaderConfig) {
        this.application = application
        this.config = config
    }
}

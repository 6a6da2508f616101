package app.imageloader3

import android.app.Application
import app.imageloader.ImageLoaderManager
import app.imageloader5.ImageLoaderConfigHolder
import cloudconfig.CloudConfigManager
import image.rescale.ImageUrlInterceptor
import app.imageloader.ImageLoaderConfig as LoaderSettings

/**
 * The image loader SDK's entry: holds the app's loader settings once the start-up task has set them, starts the
 * image cloud config and registers the URL rewrite (ImageUrlInterceptor) with the image loader.
 */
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
        ImageLoaderConfigHolder.setConfig(config)
        CloudConfigManager.init(application)
        ImageLoaderManager.setConfig(LoaderSettings.Builder().setInterceptor(ImageUrlInterceptor(application, config)).build())
    }
}

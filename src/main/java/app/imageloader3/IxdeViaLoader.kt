package app.imageloader3

import android.app.Application
import app.imageloader5.ImageLoaderConfigHolder
import mms.image.MMSImgUrlLibrary

/**
 * The image loader's start: keeps the app's [ImageLoaderConfig] for the loader's parts and starts
 * the image CDN's url library (its stored config, then the endpoint fetch).
 */
object IxdeViaLoader {
    fun init(application: Application, config: ImageLoaderConfig) {
        ImageLoaderConfigHolder.setConfig(config)
        MMSImgUrlLibrary.init(application)
    }
}

/*
 * Builds an ImageLoadEngine from an optional config and a config bundle.
 */
package app.imageloader

import app.config.ConfigBundle

abstract class EngineFactory {

    abstract fun createEngine(
        config: ImageLoaderConfig?, configBundle: ConfigBundle
    ): ImageLoadEngine

}

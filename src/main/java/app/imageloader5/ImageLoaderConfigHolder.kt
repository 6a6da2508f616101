/*
 * Keeps the config passed to setConfig and resolves reporter from it, falling back to a lazily
 * created StubHandler.
 */
package app.imageloader5

import app.imageloader3.ImageLoaderConfig
import app.brasarix.ContextResolver
import app.brasarix.StubHandler

object ImageLoaderConfigHolder {
    private var config: ImageLoaderConfig? = null

    private val defaultReporter by lazy { StubHandler() }
    val reporter: ContextResolver
        get() = config?.requestInfoProvider ?: defaultReporter

    fun setConfig(config: ImageLoaderConfig) {
        this.config = config
    }
}

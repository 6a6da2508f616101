package app.imageloader3

import app.brasarix.ContextResolver
import app.brasarix.ImageCallback
import app.brasarix.RegionSource

/**
 * What the app hands the image loader (IxdeVia) at its start: where it reports each image's load
 * info, the app's region, and the page a request is made for. Unset parts stay null.
 */
class ImageLoaderConfig private constructor(
    val reporter: ImageCallback?,
    val appInfoProvider: RegionSource?,
    val requestInfoProvider: ContextResolver?
) {
    class Builder {
        private var reporter: ImageCallback? = null
        private var appInfoProvider: RegionSource? = null
        private var requestInfoProvider: ContextResolver? = null

        fun reporter(reporter: ImageCallback) = apply { this.reporter = reporter }

        fun appInfoProvider(provider: RegionSource) = apply { this.appInfoProvider = provider }

        fun requestInfoProvider(provider: ContextResolver) = apply { this.requestInfoProvider = provider }

        fun build() = ImageLoaderConfig(reporter, appInfoProvider, requestInfoProvider)
    }
}

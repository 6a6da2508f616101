/*
 * Initializes the IxdeViaLoader image library and skips later calls once that has succeeded,
 * passing a config built from three private callbacks. The reporter logs each image's info and
 * forwards ImageInfo2 records to LuBanSDK. The app-info provider maps the configured country to a
 * region value and is enabled only while AppContextHolder.isDebug is true. The request-info
 * provider supplies the current page id, and the initialized flag is the only state, written after
 * init returns and read through isInitialized.
 */
package app.imageloader4

import android.app.Application
import app.imageloader3.ImageLoaderConfig
import app.imageloader3.IxdeViaLoader
import app.log.LoggerFacade
import app.brasarix.ContextResolver
import app.brasarix.ImageCallback
import app.brasarix.RegionSource
import app.support2.GlobalConfig
import app.AppContextHolder
import com.dalveren.foody.driver.pictureuploader.MmsRegionType
import com.dalveren.luban.LuBanSDK
import image.monitor.ImageInfo2
import pagetracking.PageTracker

object ImageLoaderInitializer {
    private const val TAG = "IxdeViaLoaderManager"

    /**
     * Set only after IxdeViaLoader.init returns, so an init that throws leaves it false and the
     * next call tries again.
     */
    private var initialized = false

    /**
     * Read-only view of the flag, so code outside this object cannot reset it.
     */
    val isInitialized: Boolean
        get() = initialized

    fun initialize(application: Application) {
        // Later calls return here, so the loader is not handed a second config.
        if (initialized) return

        val config = ImageLoaderConfig.Builder()
            .reporter(ImageLoadListener())
            .appInfoProvider(RegionProvider())
            .requestInfoProvider(PageIdProvider())
            .build()

        IxdeViaLoader.init(application, config)
        initialized = true
    }

    private class ImageLoadListener : ImageCallback {
        /**
         * Returns true unconditionally; no state turns this callback off.
         */
        override fun isAvailable(): Boolean = true

        override fun onImageInfo(imageInfo: Any?) {
            // The message is passed as a lambda, so its string is built only if LoggerFacade runs
            // it.
            LoggerFacade.debug(TAG) {
                "onGetImageInfo, imageInfo = $imageInfo"
            }

            // Only ImageInfo2 values are forwarded to LuBanSDK; null and other types are only
            // logged.
            if (imageInfo is ImageInfo2) {
                LuBanSDK.image().report(imageInfo)
            }
        }

        override fun onError(error: Throwable) {
        }
    }

    private class RegionProvider: RegionSource {
        override val isEnabled: Boolean
            get() = AppContextHolder.isDebug

        /**
         * Maps GlobalConfig.country to a region value: "th" gives COUNTRY_TH, while an unlisted
         * code such as "sg", or "TH" in upper case, falls through to COUNTRY_ID, the same result
         * as "id".
         */
        override val region: String get() {
            val country = GlobalConfig.country
            return when (country) {
                "id" -> MmsRegionType.COUNTRY_ID.value
                "my" -> MmsRegionType.COUNTRY_MY.value
                "th" -> MmsRegionType.COUNTRY_TH.value
                "vn" -> MmsRegionType.COUNTRY_VN.value
                else -> MmsRegionType.COUNTRY_ID.value
            }
        }
    }

    private class PageIdProvider : ContextResolver {
        /**
         * Ignores baseContextId; any Exception thrown while reading the current page id yields an
         * empty string instead of propagating.
         */
        override fun resolveContextId(baseContextId: String): String {
            return try {
                PageTracker.getCurrent().getPageId()
            } catch (_: Exception) {
                ""
            }
        }
    }
}

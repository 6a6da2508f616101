/*
 * Loads the image loader settings from a JSON string stored under the key "image_loader" and keeps
 * the parsed result in memory. init registers a listener with the endpoint service and then does a
 * first load. updateCloudConfig takes the endpoint's string, or the copy saved in MmkvStore when
 * the endpoint has none. The config getter returns the default instance until a parse has produced
 * data.
 */
package cloudconfig

import android.content.Context
import android.util.Log
import app.imageloader5.MmkvStore
import app.imageloader5.MmsLogger
import endpoint.EndpointConfigService
import ui.support.Switchable
import ui.support.ViewHelper

object CloudConfigManager {

    private val cacheKey = "image_loader"
    
    @Volatile
    private var cachedConfig: ImageLoaderConfig? = null
    
    fun init(context: Context) {
        EndpointConfigService.getInstance().registerListener(cacheKey, EndpointUpdateListener())
        val t = System.currentTimeMillis()
        updateCloudConfig()
        Log.i("CloudConfig", "init, costTime = ${System.currentTimeMillis() - t}")
    }
    
    @Synchronized
    fun updateCloudConfig() {
        // The saved copy is read only when the endpoint returns null; if both are null,
        // cachedConfig keeps whatever it held before.
        val bs = EndpointConfigService.getInstance().getConfig(cacheKey) ?: MmkvStore.getString(cacheKey)
        if (bs != null) {
            try {
                // A parse error is logged and the previous config stays. JSON without a "data" key
                // parses to a null data, which clears the cache so config falls back to the
                // default.
                cachedConfig = CloudConfigParser.parse(bs).data
            } catch (e: Throwable) {
                MmsLogger.logError("CloudConfig", "updateCloudConfig", e)
            }
        }
        MmsLogger.logDebug("CloudConfig", "updateCloudConfig, imageLoaderConfig = $cachedConfig")
    }
    
    val config: ImageLoaderConfig
        get() = cachedConfig ?: ImageLoaderConfig.default
    
    class EndpointUpdateListener : Switchable {
        override fun setEnabled(isFromNetwork: Boolean) {
            // Only network updates persist the raw string to MmkvStore; the saved copy is never
            // overwritten with null.
            if (isFromNetwork) {
                val imageLoaderConfigStr = EndpointConfigService.getInstance().getConfig(cacheKey)
                updateCloudConfig()
                if (imageLoaderConfigStr != null) {
                    MmkvStore.putString(cacheKey, imageLoaderConfigStr)
                }
                MmsLogger.logDebug("CloudConfig", "onEndpointDataUpdated, imageLoaderConfigStr = ${imageLoaderConfigStr}")
            }
        }
    
        override fun reset() = ViewHelper.setup(this)
    }
}

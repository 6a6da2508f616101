package app.imageloader4

import app.config.ConfigBundle
import app.log.LoggerFacade
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.react.modules.imageview.OnImageAccessedCallback
import com.dalveren.react.modules.imageview.RNImageViewManager

/**
 * Registers no native modules and a single view manager, which gets the config bundle and a
 * listener that only logs.
 */
class ImageViewPackage(private val baseContext: ConfigBundle) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return emptyList()
    }

    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<RNImageViewManager> {
        // A new manager and listener are built on every call.
        return listOf(RNImageViewManager(baseContext, ImageAccessedListener()))
    }

    companion object {
        private const val TAG = "MMSRctImageView"
    }

    private class ImageAccessedListener : OnImageAccessedCallback {

        override fun onImageAccessed(name: String) {
            LoggerFacade.debug(TAG) {
                "onImageAccessed, name = $name"
            }
        }
    }
}

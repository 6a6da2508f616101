package app.imageloader4

import app.config.ConfigBundle
import app.log.LoggerFacade
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.react.modules.imageview.OnImageAccessedCallback
import com.dalveren.react.modules.imageview.RNImageViewManager
import com.dalveren.react.modules.imageview.bridge.ImageLoaderModule
import com.dalveren.react.modules.imageview.text.ShopeeBasedReactTextInlineImageViewManager
import com.dalveren.sz.mmsimageurlrn.modules.MMCRNImgUrlManager
import com.dalveren.sz.mmsimageurlrn.modules.MMSRNImgUrlManager
import com.facebook.react.uimanager.ViewManager

/**
 * Registers the image modules (ImageLoader, which takes over React Native's own, and the MMS
 * image-URL managers) and the image view managers: the image view, which gets the config bundle
 * and a listener that only logs, and the text's inline image.
 */
class ImageViewPackage(private val baseContext: ConfigBundle) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            ImageLoaderModule(reactContext, baseContext),
            MMCRNImgUrlManager(reactContext),
            MMSRNImgUrlManager(reactContext)
        )
    }

    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> {
        // A new manager and listener are built on every call.
        return listOf(
            RNImageViewManager(baseContext, ImageAccessedListener()),
            ShopeeBasedReactTextInlineImageViewManager(baseContext)
        )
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

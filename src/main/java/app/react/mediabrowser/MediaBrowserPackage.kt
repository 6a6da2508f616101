/*
 * Connects an ActivityHandler to React Native. The package registers a single native module whose
 * factory creates a MediaBrowserHelper around this package's provider whenever a host asks for
 * one. It exposes no view managers, and subclasses may override createReactPackage.
 */
package app.react.mediabrowser

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.mediabrowser.bridge.react.RNMediaBrowserModule
import com.dalveren.react.sdk.activity.IReactHost
import media.MediaBrowserHelper
import media.MediaBrowserHelper.HostFactory

abstract class MediaBrowserPackage(val provider: ActivityHandler) {
    open fun createReactPackage(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
            // Each call creates a new module and factory. The factory keeps a reference to the
            // outer package, so the helpers it creates read that package's provider.
            return arrayListOf(RNMediaBrowserModule(reactContext, MediaBrowserFactory(this@MediaBrowserPackage)))
        }

        override fun createViewManagers(
            reactContext: ReactApplicationContext
        ): List<ViewManager<View, ReactShadowNode<*>>> {
            return emptyList()
        }
    }

    class MediaBrowserFactory(private val mediaBrowserPackage: MediaBrowserPackage) : HostFactory {
        /**
         * The host argument is ignored, so every helper wraps the same provider.
         */
        override fun create(host: IReactHost?): MediaBrowserHelper = MediaBrowserHelper(mediaBrowserPackage.provider)
    }
}

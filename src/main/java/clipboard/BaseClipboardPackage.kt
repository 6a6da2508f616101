/*
 * Wraps a ClipboardProvider in a React Native package that registers a single RNClipboardModule,
 * built with that provider, and no view managers. Subclasses may override createReactPackage, and
 * each call builds a new package object around the same provider.
 */
package clipboard

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.clipboard.bridge.react.RNClipboardModule
import java.util.Collections

abstract class BaseClipboardPackage(val provider: ClipboardProvider) {
    open fun createReactPackage(): ReactPackage {
        return object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
                // The list from singletonList is fixed-size, so callers cannot add further modules
                // to it.
                return Collections.singletonList(RNClipboardModule(reactContext, provider))
            }

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
                return emptyList()
            }
        }
    }
}

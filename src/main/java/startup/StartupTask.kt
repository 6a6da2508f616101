package startup

import android.view.View
import com.dalveren.addon.networkinfo.bridge.react.RNNetworkInfoModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * Hands an [Initializer] to React Native as the "GANetworkInfo" module: JS's getNetworkInfo runs
 * it on the current activity and gets its result.
 */
abstract class StartupTask(val provider: Initializer) {
    open fun create(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNNetworkInfoModule(reactContext, provider))

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
            emptyList()
    }
}

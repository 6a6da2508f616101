package reactmodules

import com.dalveren.react.module.DriverRNModuleMap
import com.dalveren.react.module.DriverRNViewManagerMap
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Hands the driver app's own native modules (DriverRNModuleMap) and view managers
 * (DriverRNViewManagerMap) to React Native, each under the JS name set there.
 */
class CommonReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        DriverRNModuleMap.loadRNModules(reactContext)

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        DriverRNViewManagerMap.loadRNViewManager()
}

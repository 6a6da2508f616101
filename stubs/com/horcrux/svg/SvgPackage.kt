// Stand-in for react-native-svg's package (an npm-only library, not on Maven Central): the app
// only hands it to React Native; it registers no native SVG views, so the bundle's SVG components
// render nothing.
package com.horcrux.svg

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class SvgPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}

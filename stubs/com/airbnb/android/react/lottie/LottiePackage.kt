// Stand-in for lottie-react-native's package (an npm-only library, not on Maven Central): the app
// only hands it to React Native; it registers no Lottie view, so the bundle's animations render
// nothing.
package com.airbnb.android.react.lottie

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class LottiePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}

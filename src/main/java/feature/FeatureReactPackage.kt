package feature

import android.view.View
import com.dalveren.addon.dynamicfeatures.bridge.react.RNDynamicFeaturesModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * React package of the feature modules, in the app's package list (ReactInterfaceImpl): RNDynamicFeaturesModule ("DynamicFeatures").
 */
class FeatureReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RNDynamicFeaturesModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> = emptyList()
}

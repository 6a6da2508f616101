package app.filepicker.base

import android.view.View
import com.dalveren.addon.filepicker.bridge.react.RNFilePickerModule
import com.dalveren.react.sdk.activity.IReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import reactnative.filepicker.FilePickerModule

/**
 * Hands a FilePicker to React Native as the "GAFilePicker" module; each screen gets its own helper
 * on the same picker.
 */
abstract class BasePickerProvider(val provider: FilePicker) {
    open fun create(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNFilePickerModule(reactContext, object : FilePickerModule.FilePickerModuleFactory {
                override fun create(host: IReactHost?): FilePickerModule = FilePickerModule(provider)
            }))

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
            emptyList()
    }
}

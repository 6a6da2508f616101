/*
 * Registers the app's native modules with React Native. createNativeModules builds a new list on
 * each call and hands each bridge module the local provider that does its work. The progress
 * module gets a dialog factory instead of a finished dialog. No view managers are exposed.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import app.overlay2.Overlay
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.reactnativecommunity.netinfo.NetInfoModule
import com.dalveren.addon.cookies.bridge.react.RNCookieModule
import com.dalveren.addon.digitalsignature.bridge.react.RNDigitalSignatureModule
import com.dalveren.addon.progress.bridge.react.RNProgressModule
import com.dalveren.addon.share.bridge.react.RNShareModule
import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.dalveren.foody.driver.react.module.spp.RNFirebasePerfModule
import share.ShareModuleProvider

class AppReactPackage:ReactPackage {

    /**
     * Modules go into the list in the order they are added, and every call constructs new module
     * and provider instances.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(RNCookieModule(reactContext, CookieProvider()))
        modules.add(RNDigitalSignatureModule(reactContext, DeviceInfoProvider()))
        modules.add(NotiRegisterModule(reactContext))
        // A method reference is passed rather than an overlay, so the progress module builds a
        // loading dialog for whatever Context it supplies.
        modules.add(RNProgressModule(reactContext, this::createDialogProvider))
        modules.add(RNShareModule(reactContext, ShareModuleProvider()))
        modules.add(NetInfoModule(reactContext))
        modules.add(RNFirebasePerfModule(reactContext))
        return modules
    }

    private fun createDialogProvider(context: Context): Overlay {
        // The cast throws ClassCastException for a non-Activity Context such as the application
        // context, so callers must pass an Activity.
        return LoadingDialogProvider(context as Activity)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // Empty list: this package contributes no native views.
        return mutableListOf()
    }
}

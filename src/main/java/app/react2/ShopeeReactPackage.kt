/*
 * Registers the app's native modules and its one view manager with React Native.
 * createNativeModules builds a new list on each call, and most modules are bound to the React
 * context it is given. The permission module gets a nested factory that makes permission handlers.
 * The notify module's provider gets the application context from AppContextHolder.
 * createViewManagers returns only the scratch view manager.
 */
package app.react2

import android.content.Context
import app.AppContextHolder
import app.react.SafeFileLoaderModuleProvider
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.permissions.bridge.react.RNPermissionModule
import com.dalveren.android.react.impl.module.BundleInfoModule
import com.dalveren.android.react.impl.module.LogModule
import com.dalveren.android.react.impl.module.ReactDialogModule
import com.dalveren.android.react.impl.module.StatusBarModule
import com.dalveren.android.react.impl.view.scratch.RNScratchViewManager
import com.dalveren.react.module.permission.ShopeePermissionHandler
import com.dalveren.sz.picuploadsdk.rn.MMCUploadSDKModule
import com.dalveren.sz.ssztracking.rn.SSZRNTrackingEventModule
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule
import com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModule
import com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModuleProvider
import ui.PermissionManager

class ShopeeReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = arrayListOf<NativeModule>()
        // Modules are added in this order into a new ArrayList on each call, so the list returned
        // is never shared between calls.
        modules.add(ReactDialogModule(reactContext))
        // FileLoaderModule
        modules.add(
                FileLoaderModule(
                        reactContext,
                        SafeFileLoaderModuleProvider(reactContext)
                )
        )
        modules.add(LogModule(reactContext))
        modules.add(StatusBarModule(reactContext))
        // The permission module gets no handler of its own, only this factory, which builds a
        // handler from whatever Context its init is passed.
        val factory = PermissionHandlerFactory()
        val permissionModule = RNPermissionModule(reactContext, factory)
        modules.add(permissionModule)
        // The provider is built from the application context taken from AppContextHolder, not from
        // the reactContext passed to this method.
        val notifyModule = NotifyModule(
                reactContext,
                NotifyModuleProvider(AppContextHolder.accessor.getAppContext().applicationContext)
        )
        modules.add(notifyModule)
        modules.add(BundleInfoModule(reactContext))
        modules.add(MMCUploadSDKModule(reactContext))
        modules.add(SSZRNTrackingEventModule(reactContext))
        return modules
    }


    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // The one view manager of this package: the scratch card.
        return listOf(RNScratchViewManager())
    }

    /**
     * Adapts PermissionManager.Factory: each init call returns a new handler for the given
     * context.
     */
    class PermissionHandlerFactory : PermissionManager.Factory {
        override fun init(context: Context): PermissionManager {
            return ShopeePermissionHandler(context)
        }
    }
}

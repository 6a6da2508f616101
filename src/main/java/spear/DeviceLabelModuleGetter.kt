/*
 * Provides DeviceLabelModuleApi through invoke, returning the locator's instance when it resolves
 * without error. Otherwise it calls the factory stored under DeviceLabelModuleApi in
 * ServiceRegistry.factories. In a debug build, an absent or mistyped result throws; a release
 * build returns null.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi

object DeviceLabelModuleGetter : () -> DeviceLabelModuleApi? {
    override fun invoke(): DeviceLabelModuleApi? {
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(DeviceLabelModuleApi::class.java)
        } catch (e: Throwable) {
            // Errors from the locator are caught as Throwable here, not just as Exception.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[DeviceLabelModuleApi::class.java]?.invoke() as? DeviceLabelModuleApi)
                ?: throw RuntimeException(
                    "get ${DeviceLabelModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                instance.factories[DeviceLabelModuleApi::class.java]?.invoke() as? DeviceLabelModuleApi
            } catch (e: Throwable) {
                // Release path: a failing factory reaches callers as null.
                null
                }
            }
        }
}

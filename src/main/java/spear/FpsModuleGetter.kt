/*
 * Resolves FpsModuleApi for callers through invoke. The registry factory serves as a second source
 * when the locator has none or fails.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.fps.FpsModuleApi

object FpsModuleGetter : () -> FpsModuleApi? {
    override fun invoke(): FpsModuleApi? {
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(FpsModuleApi::class.java)
        } catch (e: Throwable) {
            // In debug builds, the factory result must cast to FpsModuleApi or a RuntimeException
            // carrying the class name is thrown; factory exceptions propagate there.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[FpsModuleApi::class.java]?.invoke() as? FpsModuleApi)
                ?: throw RuntimeException(
                    "get ${FpsModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                instance.factories[FpsModuleApi::class.java]?.invoke() as? FpsModuleApi
            } catch (e: Throwable) {
                // Release builds return null here instead.
                null
                }
            }
        }
}

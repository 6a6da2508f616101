/*
 * Supplies a CustomModuleApi as a no-argument function object, so a caller gets the module by
 * invoking it instead of naming a locator.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.custom.CustomModuleApi

/**
 * Resolves the deployed [CustomModuleApi], falling back to the registered factory.
 * Debug builds fail fast when nothing is available; release builds return null.
 */
object CustomModuleApiGetter : () -> CustomModuleApi? {
    override fun invoke(): CustomModuleApi? {
        // Read up front even when the locator succeeds, though only the factory fallback uses it.
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(CustomModuleApi::class.java)
        } catch (e: Throwable) {
            // A locator Throwable is treated like a null result, so both fall through to the
            // factory; in the debug branch, exceptions thrown by the factory itself are not caught
            // and propagate.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi)
                ?: throw RuntimeException(
                    "get ${CustomModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                // A factory result of another type becomes null through the safe cast, which
                // throws in debug and returns null here.
                instance.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
            } catch (e: Throwable) {
                null
                }
            }
        }
}

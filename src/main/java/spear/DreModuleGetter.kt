/*
 * Hands out DreModuleApi. Locator errors are swallowed, and when nothing resolves it either throws
 * (AppContextHolder.debugFlag set) or returns null.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.cyvivex.DreModuleApi

object DreModuleGetter : () -> DreModuleApi? {
    /**
     * Lookup order is the locator first, then the factory registered for DreModuleApi.
     */
    override fun invoke(): DreModuleApi? {
        // Fetched before the locator call, although only the factory fallback reads it.
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(DreModuleApi::class.java)
        } catch (e: Throwable) {
            // Catching Throwable turns errors as well as exceptions from the locator into null.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[DreModuleApi::class.java]?.invoke() as? DreModuleApi)
                ?: throw RuntimeException(
                    "get ${DreModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                // Unlike the debug branch, a factory that throws yields null here.
                instance.factories[DreModuleApi::class.java]?.invoke() as? DreModuleApi
            } catch (e: Throwable) {
                null
                }
            }
        }
}

package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.cyvivex.CyviVexModuleApi

object CyviVexModuleGetter : () -> CyviVexModuleApi? {
    /**
     * Lookup order is the locator first, then the factory registered for CyviVexModuleApi.
     */
    override fun invoke(): CyviVexModuleApi? {
        val instance = ServiceRegistry.instance
        
        // Debug builds throw when both come up empty, and factory exceptions propagate unchanged.
        return try {
            ServiceLocator.resolve(CyviVexModuleApi::class.java)
        } catch (e: Throwable) {
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[CyviVexModuleApi::class.java]?.invoke() as? CyviVexModuleApi)
                ?: throw RuntimeException(
                    "get ${CyviVexModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            // Release builds instead catch everything and return null.
            try {
                instance.factories[CyviVexModuleApi::class.java]?.invoke() as? CyviVexModuleApi
            } catch (e: Throwable) {
                null
                }
            }
        }
}

/*
 * Obtains FullLoadModuleApi by trying ServiceLocator, then the registered factory.
 * AppContextHolder.debugFlag picks between a RuntimeException and a null result when both sources
 * come up empty.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.fullload.FullLoadModuleApi

object FullLoadModuleGetter : () -> FullLoadModuleApi? {
    override fun invoke(): FullLoadModuleApi? {
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(FullLoadModuleApi::class.java)
        } catch (e: Throwable) {
            // Throwables from the locator become null, so errors and absence behave alike.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[FullLoadModuleApi::class.java]?.invoke() as? FullLoadModuleApi)
                ?: throw RuntimeException(
                    "get ${FullLoadModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                instance.factories[FullLoadModuleApi::class.java]?.invoke() as? FullLoadModuleApi
            } catch (e: Throwable) {
                // A throwing or mistyped factory means the caller receives null.
                null
                }
            }
        }
}

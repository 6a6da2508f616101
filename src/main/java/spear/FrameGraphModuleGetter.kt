/*
 * Returns FrameGraphModuleApi from ServiceLocator, or failing that from the factory mapped to that
 * class in ServiceRegistry. A debug build turns a missing or mistyped factory result into a
 * RuntimeException; a release build yields null.
 */
package spear

import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi

object FrameGraphModuleGetter : () -> FrameGraphModuleApi? {
    override fun invoke(): FrameGraphModuleApi? {
        val instance = ServiceRegistry.instance
        
        return try {
            ServiceLocator.resolve(FrameGraphModuleApi::class.java)
        } catch (e: Throwable) {
            // Locator failure of any kind becomes null, which triggers the fallback below.
            null
        } ?: if (AppContextHolder.debugFlag) {
            (instance.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi)
                ?: throw RuntimeException(
                    "get ${FrameGraphModuleApi::class.java.name} before init, " +
                        "please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                instance.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
            } catch (e: Throwable) {
                // Factory exceptions are caught only on this release path.
                null
                }
            }
        }
}

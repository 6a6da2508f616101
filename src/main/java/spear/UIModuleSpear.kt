/*
 * Registers DebugPanelModule as the factory product behind UIModuleApi, then resolves UIModuleApi
 * through ServiceLocator. The result is returned as Any?. If it is null, a warning is logged and a
 * DebugPanelModule made by the same Callable is returned instead.
 */
package spear

import app.debugui.DebugPanelModule
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.ui.UIModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object UIModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        val registerFactory = object : Callable<DebugPanelModule> {
                override fun call(): DebugPanelModule {
                    return DebugPanelModule()
                }
            }
            // Registration runs on every invoke, with the class-name string passed beside the
            // factory.
            ReflectServiceLoader.instance.registerService(
                UIModuleApi::class.java,
                "com.dalveren.luban.module.ui.business.UIModule",
                registerFactory,
            )
            // Not guarded by try, so locator failures reach the caller.
            var instance: Any? = ServiceLocator.resolve(UIModuleApi::class.java)
        if (instance != null) {
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.ui.business.UIModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            // The fallback is a new DebugPanelModule, separate from anything the locator holds.
            instance = registerFactory.call()
        }
        return instance
    }
}

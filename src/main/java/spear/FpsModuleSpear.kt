/*
 * Registers FpsModuleImpl for FpsModuleApi, checks that the service resolves, and returns it
 * untyped. If the locator comes back empty, it logs a warning and hands back an FpsModuleImpl made
 * directly. FpsModuleGetter reads the same API through ServiceLocator.
 */
package spear

import app.fps.FpsModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object FpsModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        // The same Callable goes to the loader and serves as the local fallback, so both paths
        // build an FpsModuleImpl.
        val registerFactory = object : Callable<FpsModuleImpl> {
                override fun call(): FpsModuleImpl {
                    return FpsModuleImpl()
                }
            }
            ReflectServiceLoader.instance.registerService(
                FpsModuleApi::class.java,
                "com.dalveren.luban.module.fps.business.FpsModule",
                registerFactory,
            )
            var instance: Any? = ServiceLocator.resolve(FpsModuleApi::class.java)
        if (instance != null) {
            // The debug line is gated by LLog.shouldLog(); the warning below is not.
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.fps.business.FpsModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            instance = registerFactory.call()
        }
        return instance
    }
}

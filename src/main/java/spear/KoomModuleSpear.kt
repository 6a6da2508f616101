/*
 * Binds KoomModuleApi to a NoopKoomModule factory in ReflectServiceLoader and immediately resolves
 * the API through ServiceLocator. Whatever resolves is returned untyped; if nothing does, a
 * NoopKoomModule from the same factory is returned after a warning.
 */
package spear

import app.garderia.NoopKoomModule
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.koom.KoomModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object KoomModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        val registerFactory = object : Callable<NoopKoomModule> {
                override fun call(): NoopKoomModule {
                    return NoopKoomModule()
                }
            }
            // The registration repeats on every invoke, not only the first.
            ReflectServiceLoader.instance.registerService(
                KoomModuleApi::class.java,
                "com.dalveren.luban.module.koom.business.KoomModule",
                registerFactory,
            )
            var instance: Any? = ServiceLocator.resolve(KoomModuleApi::class.java)
        if (instance != null) {
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.koom.business.KoomModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            // Built directly from the Callable, so this instance does not pass through the
            // locator.
            instance = registerFactory.call()
        }
        return instance
    }
}

/*
 * Registers LooperModuleImpl as the LooperModuleApi provider and then resolves that API. The
 * resolved object is returned as Any?, so callers cast it. If resolution gives null, a warning is
 * logged and a LooperModuleImpl made by the same factory is returned.
 */
package spear

import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.base.logger.LLog
import looper.impl.LooperModuleImpl
import java.util.concurrent.Callable

object LooperModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        val registerFactory = object : Callable<LooperModuleImpl> {
                override fun call(): LooperModuleImpl {
                    return LooperModuleImpl()
                }
            }
            // Takes the API class, a class-name string and the factory, and runs each time invoke
            // does.
            ReflectServiceLoader.instance.registerService(
                LooperModuleApi::class.java,
                "com.dalveren.luban.module.looper.business.LooperModule",
                registerFactory,
            )
            // A throwing locator is not caught here and ends invoke with that exception.
            var instance: Any? = ServiceLocator.resolve(LooperModuleApi::class.java)
        if (instance != null) {
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.looper.business.LooperModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            // This fallback object is built outside the loader and locator.
            instance = registerFactory.call()
        }
        return instance
    }
}

/*
 * Registers IoModuleImpl as the implementation behind IOModuleApi, then resolves IOModuleApi to
 * confirm it. A found instance is logged and returned as Any?; an empty result triggers a warning
 * and a directly built IoModuleImpl.
 */
package spear

import app.io2.IoModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object IOModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        val registerFactory = object : Callable<IoModuleImpl> {
                override fun call(): IoModuleImpl {
                    return IoModuleImpl()
                }
            }
            // Each invoke registers again, with a class-name string alongside the factory.
            ReflectServiceLoader.instance.registerService(
                IOModuleApi::class.java,
                "com.dalveren.luban.module.io.business.IOModule",
                registerFactory,
            )
            // Resolution is outside any try, so failures propagate to the caller.
            var instance: Any? = ServiceLocator.resolve(IOModuleApi::class.java)
        if (instance != null) {
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.io.business.IOModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            // The returned fallback is a new object that did not come from the locator.
            instance = registerFactory.call()
        }
        return instance
    }
}

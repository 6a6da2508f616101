/*
 * Registers DeviceLabelModuleImpl with ReflectServiceLoader as the provider of
 * DeviceLabelModuleApi, then reads the service back through ServiceLocator, the same locator
 * DeviceLabelModuleGetter queries. The result is returned as Any?, so callers must cast it.
 */
package spear

import devicelabel.DeviceLabelModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object DeviceLabelModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        val registerFactory = object : Callable<DeviceLabelModuleImpl> {
                override fun call(): DeviceLabelModuleImpl {
                    return DeviceLabelModuleImpl()
                }
            }
            // Runs on every invoke, pairing the API class with a class-name string and the factory
            // above.
            ReflectServiceLoader.instance.registerService(
                DeviceLabelModuleApi::class.java,
                "com.dalveren.luban.module.devicelabel.business.DeviceLabelModule",
                registerFactory,
            )
            // Not wrapped in try, so a locator exception leaves invoke.
            var instance: Any? = ServiceLocator.resolve(DeviceLabelModuleApi::class.java)
        if (instance != null) {
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.devicelabel.business.DeviceLabelModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            // The fallback object is built straight from the factory, not taken from the locator.
            instance = registerFactory.call()
        }
        return instance
    }
}

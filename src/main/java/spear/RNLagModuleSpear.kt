/*
 * Registers RNLagModuleImpl for RNLagModuleApi with ReflectServiceLoader and reads the service
 * back through ServiceLocator. It returns the resolved object untyped, or, when that is null, logs
 * a warning and returns an RNLagModuleImpl built directly by the same factory.
 */
package spear

import rnlag.RNLagModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import com.dalveren.luban.api.rnlag.RNLagModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object RNLagModuleSpear : () -> Any? {
    override fun invoke(): Any? {
        val registerFactory = object : Callable<RNLagModuleImpl> {
                override fun call(): RNLagModuleImpl {
                    return RNLagModuleImpl()
                }
            }
            // Called on every invoke, so repeated calls register repeatedly.
            ReflectServiceLoader.instance.registerService(
                RNLagModuleApi::class.java,
                "com.dalveren.luban.module.rnlag.business.RNLagModule",
                registerFactory,
            )
            // Any exception from resolve escapes invoke uncaught.
            var instance: Any? = ServiceLocator.resolve(RNLagModuleApi::class.java)
        if (instance != null) {
            if (LLog.shouldLog()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.rnlag.business.RNLagModule")
            }
        } else {
            LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
            // Gives a fresh RNLagModuleImpl that the locator never returned.
            instance = registerFactory.call()
        }
        return instance
    }
}

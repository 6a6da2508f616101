/*
 * Registers BlockModuleApi under a module class name with a fallback factory, then looks it up in
 * ServiceLocator. A located module is returned, with its class name logged only when debug logging
 * is on. Otherwise a warning is logged and a new NoopBlockModuleApi is returned, so the result is
 * never null.
 */
package spear

import app.luban.block.NoopBlockModuleApi
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import app.service.ReflectServiceLoader
import app.service.ServiceLocator

internal object BlockModuleSpear : () -> Any {

    override fun invoke(): Any {
        // register the real module by reflection, the noop module is the fallback
        val noop = Callable { createModule() }
        ReflectServiceLoader.registerService(BlockModuleApi::class.java, "com.dalveren.luban.module.block.business.BlockModule", noop)
        val module = ServiceLocator.locate(BlockModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.block.business.BlockModule")
            }
            return module
        }
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        // Calls the same Callable passed to registration, so each fallback builds a fresh
        // instance.
        return noop.call()
    }

    fun createModule(): NoopBlockModuleApi {
        return NoopBlockModuleApi()
    }
}

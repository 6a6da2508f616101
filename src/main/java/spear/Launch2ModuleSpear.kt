/*
 * Registers Launch2ModuleApi with a reflected class name and a NoOpLaunch2Module factory, then
 * looks it up in ServiceLocator. A located module is returned, logged at debug level when enabled.
 * A null lookup logs a warning and falls back to a new NoOpLaunch2Module, so invoke never returns
 * null.
 */
package spear

import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import luban.launch2.NoOpLaunch2Module
import app.service.ReflectServiceLoader
import app.service.ServiceLocator

internal object Launch2ModuleSpear : () -> Any {

    override fun invoke(): Any {
        // register the real module by reflection, the noop module is the fallback
        val noop = Callable { createModule() }
        ReflectServiceLoader.registerService(Launch2ModuleApi::class.java, "com.dalveren.luban.module.launch2.business.Launch2Module", noop)
        // The lookup must follow registerService, because it reads whatever that registration made
        // available.
        val module = ServiceLocator.locate(Launch2ModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.launch2.business.Launch2Module")
            }
            return module
        }
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        return noop.call()
    }

    fun createModule(): NoOpLaunch2Module {
        return NoOpLaunch2Module()
    }
}

/*
 * Registers FullLoadModuleApi by class name with a FullLoadModuleNoop factory, then looks it up in
 * ServiceLocator. A located module is returned, logged at debug level when enabled. If the lookup
 * is null, a warning is logged and the factory is called directly, so invoke always yields an
 * object.
 */
package spear

import com.dalveren.luban.api.fullload.FullLoadModuleApi
import com.dalveren.luban.api.fullload.FullLoadModuleNoop
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import app.service.ReflectServiceLoader
import app.service.ServiceLocator

/**
 * The declared result type is Any, so callers get an untyped value and must cast it themselves.
 */
internal object FullLoadModuleSpear : () -> Any {

    override fun invoke(): Any {
        // register the real module by reflection, the noop module is the fallback
        val noop = Callable { createModule() }
        ReflectServiceLoader.registerService(FullLoadModuleApi::class.java, "com.dalveren.luban.module.fullload.business.FullLoadModule", noop)
        val module = ServiceLocator.locate(FullLoadModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.fullload.business.FullLoadModule")
            }
            return module
        }
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        return noop.call()
    }

    fun createModule(): FullLoadModuleNoop {
        return FullLoadModuleNoop()
    }
}

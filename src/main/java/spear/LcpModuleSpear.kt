/*
 * Registers LcpModuleApi by class name with a factory that builds LcpModuleImpl, then looks it up
 * in ServiceLocator. A found module is returned, logged at debug level when enabled. A null lookup
 * logs a warning and returns a new LcpModuleImpl from the same factory, so the result is never
 * null.
 */
package spear

import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import luban.lcp.LcpModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator

internal object LcpModuleSpear : () -> Any {

    override fun invoke(): Any {
        // register the real module by reflection, the noop module is the fallback
        val noop = Callable { createModule() }
        ReflectServiceLoader.registerService(LcpModuleApi::class.java, "com.dalveren.luban.module.lcp.business.LcpModule", noop)
        val module = ServiceLocator.locate(LcpModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.lcp.business.LcpModule")
            }
            return module
        }
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        return noop.call()
    }

    /**
     * Supplies the value returned when the lookup finds nothing.
     */
    fun createModule(): LcpModuleImpl {
        return LcpModuleImpl()
    }
}

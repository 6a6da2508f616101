/*
 * Registers a factory for the ANR module interface with the reflective loader, then resolves that
 * interface through the locator and returns what it yields; each invocation repeats the
 * registration.
 */
package spear

import anr.AnrModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object AnrModuleSpear : () -> Any {
    override operator fun invoke(): Any {
        val r = ServiceRegistry.instance
        val cb: Callable<Any> = Callable { createModule() }
        ReflectServiceLoader.instance.registerService(
            AnrModuleApi::class.java,
            "com.dalveren.luban.module.anr.business.AnrModule",
            cb
        )
        val module: Any? = ServiceLocator.locate(AnrModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.anr.business.AnrModule")
            return module
        }
        // 注册后仍取不到时返回空实现
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        // This fallback calls the same callable directly, so the caller gets a newly built
        // instance that the locator never handed out.
        return cb.call()!!
    }

    private fun createModule(): AnrModuleImpl = AnrModuleImpl()
}

/*
 * Registers a callable that creates the non-fatal module for its interface with the reflective
 * loader, then returns what the locator resolves for that interface.
 */
package spear

import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import nonfatal.NonFatalModuleImpl

object NonFatalModuleSpear : () -> Any {
    override operator fun invoke(): Any {
        val r = ServiceRegistry.instance
        val cb: Callable<Any> = Callable { createModule() }
        ReflectServiceLoader.instance.registerService(
            NonFatalModuleApi::class.java,
            "com.dalveren.luban.module.nonfatal.business.NonFatalModule",
            cb
        )
        val module: Any? = ServiceLocator.locate(NonFatalModuleApi::class.java)
        if (module != null) {
            // The debug log runs only when a module was found after registering.
            if (LLog.isDebugEnabled()) LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.nonfatal.business.NonFatalModule")
            return module
        }
        // 注册后仍取不到时返回空实现
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        // Otherwise the callable is run directly, returning a new instance outside the locator.
        return cb.call()!!
    }

    private fun createModule(): NonFatalModuleImpl = NonFatalModuleImpl()
}

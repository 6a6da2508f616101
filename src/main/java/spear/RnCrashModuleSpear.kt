/*
 * Registers a factory for RnCrashModuleApi with the reflective loader under an implementation
 * class name, then resolves that interface through the locator and hands back the result.
 */
package spear

import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.zallatec.RnCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import zallatec.RnCrashModuleImpl

object RnCrashModuleSpear : () -> Any {
    override operator fun invoke(): Any {
        val registry = ServiceRegistry.instance
        val callable: Callable<Any> = Callable { createModule() }
        ReflectServiceLoader.instance.registerService(
            RnCrashModuleApi::class.java,
            "com.dalveren.luban.module.zallatec.business.ZallaTecModule",
            callable
        )
        // Typed as Any? so the null check covers a locator that has nothing for the interface.
        val module: Any? = ServiceLocator.locate(RnCrashModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.zallatec.business.ZallaTecModule")
            return module
        }
        // 注册后仍取不到时返回空实现
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        // This fallback invokes the callable itself, building a new instance that the locator
        // never returned.
        return callable.call()!!
    }

    private fun createModule(): RnCrashModuleImpl = RnCrashModuleImpl()
}

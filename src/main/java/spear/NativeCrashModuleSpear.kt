/*
 * Registers a callable that builds the native crash module under its interface and an
 * implementation class name, then asks the locator for the interface and returns its answer,
 * logging the success when debug logging is on.
 */
package spear

import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import luban.nativecrash.NativeCrashModule2

object NativeCrashModuleSpear : Function0<Any> {
    override operator fun invoke(): Any {
        val registry = ServiceRegistry.instance
        val callable: Callable<Any> = Callable { createModule() }
        ReflectServiceLoader.instance.registerService(
            NativeCrashModuleApi::class.java,
            "com.dalveren.luban.module.nativecrash.business.NativeCrashModule",
            callable
        )
        val module: Any? = ServiceLocator.locate(NativeCrashModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.nativecrash.business.NativeCrashModule")
            return module
        }
        // 注册后仍取不到时返回空实现
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        // When the locator comes back empty, the callable is invoked directly, so the caller still
        // gets a freshly built instance.
        return callable.call()!!
    }

    private fun createModule(): NativeCrashModule2 = NativeCrashModule2()
}

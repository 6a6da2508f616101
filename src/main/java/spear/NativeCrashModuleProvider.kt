/*
 * Fetches the native crash module interface each time it is invoked: the service locator is asked
 * first, and if it gives nothing or throws, the registry's factory for that class is run instead.
 */
package spear

import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi

object NativeCrashModuleProvider : Function0<NativeCrashModuleApi?> {
    override operator fun invoke(): NativeCrashModuleApi? {
        val registry = ServiceRegistry.instance
        fun get(): NativeCrashModuleApi? {
            // The catch covers only the locator call, so a throwing locator still falls through to
            // the factory path.
            try {
                ServiceLocator.locate(NativeCrashModuleApi::class.java)?.let {
                    return it
                }
            } catch (e: Throwable) {}
            if (AppContextHolder.debugFlag) {
                // 调试模式下取不到实现时直接报错
                val factory = registry.factories[NativeCrashModuleApi::class.java]
                return factory?.invoke() as? NativeCrashModuleApi
                    ?: throw RuntimeException("get ${NativeCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // Here the factory call is guarded, so with the debug flag off callers get null
                // rather than an exception when no usable instance exists.
                return try {
                    val factory = registry.factories[NativeCrashModuleApi::class.java]
                    factory?.invoke() as? NativeCrashModuleApi
                } catch (e: Throwable) { null }
            }
        }
        return get()
    }
}

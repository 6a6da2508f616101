/*
 * Resolves the looper module interface on demand, first through the service locator and then
 * through the registry's factory map keyed by that class; nothing is registered here, so one of
 * those sources must be filled beforehand.
 */
package spear

import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.looper.LooperModuleApi

object LooperModuleProvider : Function0<LooperModuleApi?> {
    override operator fun invoke(): LooperModuleApi? {
        val registry = ServiceRegistry.instance
        fun get(): LooperModuleApi? {
            try {
                // Locator failures are swallowed so the factory path still runs.
                ServiceLocator.locate(LooperModuleApi::class.java)?.let {
                    return it
                }
            } catch (e: Throwable) {}
            if (AppContextHolder.debugFlag) {
                // 调试模式下取不到实现时直接报错
                val factory = registry.factories[LooperModuleApi::class.java]
                return factory?.invoke() as? LooperModuleApi
                    ?: throw RuntimeException("get ${LooperModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // Outside debug mode, a missing factory, a throwing one or a result of the wrong
                // type all come back as null.
                return try {
                    val factory = registry.factories[LooperModuleApi::class.java]
                    factory?.invoke() as? LooperModuleApi
                } catch (e: Throwable) { null }
            }
        }
        return get()
    }
}

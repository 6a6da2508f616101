/*
 * Looks up the memory module interface lazily, trying the service locator first and then the
 * factory the registry holds for that class, with debug mode deciding whether a miss throws or
 * yields null.
 */
package spear

import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.memory.MemoryModuleApi

object MemoryModuleProvider2 : Function0<MemoryModuleApi?> {
    override operator fun invoke(): MemoryModuleApi? {
        val registry = ServiceRegistry.instance
        fun get(): MemoryModuleApi? {
            try {
                ServiceLocator.locate(MemoryModuleApi::class.java)?.let {
                    return it
                }
            } catch (e: Throwable) {}
            if (AppContextHolder.debugFlag) {
                // 调试模式下取不到实现时直接报错
                val factory = registry.factories[MemoryModuleApi::class.java]
                // A null factory or a result that fails the safe cast throws in debug mode, and an
                // exception raised inside the factory also escapes.
                return factory?.invoke() as? MemoryModuleApi
                    ?: throw RuntimeException("get ${MemoryModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                return try {
                    val factory = registry.factories[MemoryModuleApi::class.java]
                    factory?.invoke() as? MemoryModuleApi
                } catch (e: Throwable) { null }
            }
        }
        return get()
    }
}

/*
 * Looks up the non-fatal module interface on each call, falling back from the service locator to
 * the factory stored for that class in the registry.
 */
package spear

import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi

object NonFatalModuleProvider : Function0<NonFatalModuleApi?> {
    override operator fun invoke(): NonFatalModuleApi? {
        val registry = ServiceRegistry.instance
        fun get(): NonFatalModuleApi? {
            try {
                ServiceLocator.locate(NonFatalModuleApi::class.java)?.let {
                    return it
                }
            } catch (e: Throwable) {}
            // With the debug flag on, a missing factory or a non-matching result raises the error
            // below, and a throwing factory propagates too.
            if (AppContextHolder.debugFlag) {
                // 调试模式下取不到实现时直接报错
                val factory = registry.factories[NonFatalModuleApi::class.java]
                return factory?.invoke() as? NonFatalModuleApi
                    ?: throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                // With the flag off, every failure on the factory path collapses to null, so
                // callers must handle a missing module.
                return try {
                    val factory = registry.factories[NonFatalModuleApi::class.java]
                    factory?.invoke() as? NonFatalModuleApi
                } catch (e: Throwable) { null }
            }
        }
        return get()
    }
}

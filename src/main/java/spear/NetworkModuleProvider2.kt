/*
 * Provides the network module interface by asking the service locator and, failing that, invoking
 * the registry's factory for the class; the debug flag decides whether a final miss throws or
 * returns null.
 */
package spear

import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.network.NetworkModuleApi

object NetworkModuleProvider2 : Function0<NetworkModuleApi?> {
    override operator fun invoke(): NetworkModuleApi? {
        val registry = ServiceRegistry.instance
        fun get(): NetworkModuleApi? {
            try {
                // A non-null locator result returns straight out of get, skipping the registry.
                ServiceLocator.locate(NetworkModuleApi::class.java)?.let {
                    return it
                }
            } catch (e: Throwable) {}
            if (AppContextHolder.debugFlag) {
                // 调试模式下取不到实现时直接报错
                val factory = registry.factories[NetworkModuleApi::class.java]
                // The message points to initialisation order: in debug mode an absent factory or a
                // wrongly typed result throws.
                return factory?.invoke() as? NetworkModuleApi
                    ?: throw RuntimeException("get ${NetworkModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                return try {
                    val factory = registry.factories[NetworkModuleApi::class.java]
                    factory?.invoke() as? NetworkModuleApi
                } catch (e: Throwable) { null }
            }
        }
        return get()
    }
}

/*
 * Keeps one factory for each service class and hands out instances on request: a cached one first,
 * otherwise one newly made by the factory. Factories are stored under a class by register or init,
 * and the first registration for a class wins. Whether a created instance is kept strongly, kept
 * weakly or not kept at all depends on the cache mode given when its factory was stored. Lookup
 * and registration share this object's lock, so a factory runs at most once at a time.
 */
package app.servicerouter

import app.servicerouter2.RegisterResult
import app.servicerouter2.ServiceConfig
import app.servicerouter2.ServiceFactory
import com.dalveren.core.servicerouter.data.ServiceCache
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of Service Factory
 */
internal object ServiceRegistry {

    /**
     * Strongly held instances for SINGLETON services; they stay for the lifetime of the registry.
     */
    @PublishedApi
    internal val singletonInstances = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Instances for WEAK services, held only weakly so they can be garbage collected and then
     * rebuilt by their factory.
     */
    @PublishedApi
    internal val weakInstances = ConcurrentHashMap<Class<*>, WeakReference<Any>>()

    /**
     * Registered factories, one for each service class.
     */
    @PublishedApi
    internal val providers = ConcurrentHashMap<Class<*>, ServiceFactory>()

    @PublishedApi
    @Synchronized
    internal fun cacheService(clazz: Class<*>, cache: ServiceCache, service: Any) {
        // Any other cache mode stores nothing, so each lookup calls the factory again.
        if (cache == ServiceCache.SINGLETON) {
            singletonInstances[clazz] = service
        } else if (cache == ServiceCache.WEAK) {
            weakInstances[clazz] = WeakReference(service)
        }
    }

    @Synchronized
    fun <T> getService(service: Class<T>): T? = try {
        // 1. find exist instance
        var instance: Any? = singletonInstances[service]
        if (instance == null) {
            // A weak entry whose object was collected gives null here, so the lookup falls through
            // to the factory.
            instance = weakInstances[service]?.get()
        }
        if (instance != null) {
            instance as T
        } else {
            // 2. find factory, and create object
            providers[service]?.let { factory ->
                val createFunc = factory.createFunc
                val cache = factory.cache
                // The factory runs while the lock is held, so a factory that calls getService on
                // another thread would wait.
                val obj = createFunc()
                cacheService(service, cache, obj as Any)
                // This return leaves getService directly from inside let, skipping the null below.
                return obj as T
            }

            null
        }
    } catch (e: Exception) {
        null
    }

    @Synchronized
    fun <T : Any> init(
        serviceConfig: ServiceConfig,
        serviceProvider: () -> T
    ): RegisterResult {
        return try {
            val service = serviceConfig.clazz
            // A class that already has a factory is refused, and the existing factory is kept.
            if (providers[service] != null) {
                RegisterResult.failure()
            } else {
                val factory = ServiceFactory(cache = serviceConfig.cache, createFunc = serviceProvider)
                providers[service] = factory
                RegisterResult.success()
            }
        } catch (e: Exception) {
            // Exceptions during registration are reported as a result with code -1 and the
            // exception's message.
            RegisterResult(-1, e.message, e)
        }
    }

    @Synchronized
    fun <T : Any> register(
        service: Class<T>,
        serviceProvider: () -> T
    ): RegisterResult {
        // Wraps the class in a ServiceConfig and leaves the cache mode to that config.
        return ServiceRegistry.init(ServiceConfig(service), serviceProvider)
    }
}

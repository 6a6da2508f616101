package app.service

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one factory per service interface (the implementation found by ReflectServiceLoader, else
 * its noop) and creates the instance once, on the first lookup. The lookup names are the forms
 * its callers use.
 */
object ServiceLocator {

    private val factories = ConcurrentHashMap<Class<*>, Callable<*>>()
    private val instances = ConcurrentHashMap<Class<*>, Any>()

    /**
     * The found implementation wins over the noop; with neither nothing is registered. A new
     * factory drops the instance made by the one it replaces.
     */
    @JvmStatic
    fun <T : Any> setFactory(serviceInterface: Class<T>, noopFactory: Callable<*>?, factory: Callable<*>?) {
        val chosen = factory ?: noopFactory ?: return
        factories[serviceInterface] = chosen
        instances.remove(serviceInterface)
    }

    @JvmStatic
    fun isModuleRegistered(serviceInterface: Class<*>): Boolean = factories.containsKey(serviceInterface)

    @JvmStatic
    fun <T : Any> get(serviceInterface: Class<T>): T? {
        instances[serviceInterface]?.let { return serviceInterface.cast(it) }
        val factory = factories[serviceInterface] ?: return null
        synchronized(this) {
            instances[serviceInterface]?.let { return serviceInterface.cast(it) }
            val created = factory.call() ?: return null
            if (!serviceInterface.isInstance(created)) return null
            instances[serviceInterface] = created
            return serviceInterface.cast(created)
        }
    }

    @JvmStatic
    fun <T : Any> getService(serviceInterface: Class<T>): T? = get(serviceInterface)

    @JvmStatic
    fun <T : Any> locate(serviceInterface: Class<T>): T? = get(serviceInterface)

    @JvmStatic
    fun <T : Any> resolve(serviceInterface: Class<T>): T? = get(serviceInterface)

    @JvmStatic
    fun <T : Any> find(serviceInterface: Class<T>): T? = get(serviceInterface)

    @JvmStatic
    fun <T : Any> lookup(serviceInterface: Class<T>): T? = get(serviceInterface)

    inline fun <reified T : Any> getService(): T? = get(T::class.java)

    inline fun <reified T : Any> get(): T? = get(T::class.java)
}

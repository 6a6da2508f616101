package app.service

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

object ServiceRegistry {

    @JvmField
    val factories = ConcurrentHashMap<Any, () -> Any>()

    /** The same map under the other names its callers use. */
    @JvmField
    val providers = factories

    @JvmStatic
    val instance: ServiceRegistry get() = this

    fun factories(): ConcurrentHashMap<Any, () -> Any> = factories

    fun getFactories(): ConcurrentHashMap<Any, () -> Any> = factories

    fun getProviders(): ConcurrentHashMap<Any, () -> Any> = factories

    fun providers(): ConcurrentHashMap<Any, () -> Any> = factories

    /**
     * Runs the factory registered for [T] (a spear object that registers the module with
     * ServiceLocator and looks it up); null when none is registered or it gives another type.
     */
    inline fun <reified T : Any> getSpear(): T? = factories[T::class.java]?.invoke() as? T

    inline fun <reified T : Any> get(): T? = getSpear<T>()

    inline fun <reified T : Any> getService(): T? = getSpear<T>()

    inline fun <reified T : Any> create(): T? = getSpear<T>()

    inline fun <reified T : Any> getModule(): T? = getSpear<T>()

    /**
     * Registers [clzName] (or [noop] when that class is absent) for [T] and looks it up; the noop
     * is returned when the lookup still gives nothing.
     */
    inline fun <reified T : Any> fetchSpear(clzName: String, noinline noop: () -> T): T {
        val noopFactory = Callable { noop() }
        ReflectServiceLoader.registerService(T::class.java, clzName, noopFactory)
        return ServiceLocator.locate(T::class.java) ?: noop()
    }

    /**
     * 公开的注册服务方法
     */
    fun register(key: Any, value: () -> Any) {
        // A later registration under the same key replaces the earlier factory.
        factories[key] = value
    }


    /**
     * 给定[moduleInterface]，判断该模块是否已注册
     * 如果已注册返回true
     */
    fun hasModule(moduleInterface: Class<*>): Boolean {
        // Checks ServiceLocator, not the factories map above.
        return ServiceLocator.isModuleRegistered(moduleInterface)
    }
}

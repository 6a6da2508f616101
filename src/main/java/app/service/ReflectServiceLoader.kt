/*
 * Registers service implementations by class name through reflection. registerService skips an
 * interface whose module is already registered. Otherwise registerOrNoop loads the class and wraps
 * a deferred, type-checked instantiation in a Callable. It then hands that Callable and the noop
 * factory to ServiceLocator. Lookup and creation failures are logged and become null rather than
 * exceptions.
 */
package app.service

import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable

object ReflectServiceLoader {

    @JvmStatic
    val instance: ReflectServiceLoader get() = this

    /**
     * 反射创建服务实现，先判断再反射
     * 找不到实现类时返回null
     */
    fun <T : Any> createFactory(serviceInterface: Class<T>, clzName: String): Callable<T>? {
        // A missing class means no factory at all. When the class is found, instantiation waits
        // until the Callable is called.
        val c = loadClass(clzName) ?: return null
        @Suppress("UNCHECKED_CAST")
        return Callable { createInstance(serviceInterface, c) as T }
    }

    /**
     * [createInstance] 是服务创建的真正执行者，此方法返回服务的实现类实例，首先校验是否是服务的子类
     * 然后反射创建
     */
    fun <T : Any> createInstance(
        serviceInterface: Class<T>, clazz: Class<*>,
    ): T? {
        // The subtype check runs before instantiation, so a class of the wrong type is never
        // constructed.
        return if (!serviceInterface.isAssignableFrom(clazz)) {
            LLog.e(
                "SpearReflectHelper", "[createWithCheck] didn't match service:" +
                        clazz.simpleName,
            )
            null
        } else try {
            // This needs an accessible no-argument constructor. Any Throwable raised while
            // constructing is logged and becomes null.
            @Suppress("UNCHECKED_CAST")
            clazz.newInstance() as T
        } catch (t: Throwable) {
            LLog.e(
                "SpearReflectHelper", "[createWithCheck] fail to create service:" +
                        clazz.simpleName + ", cause: " + t,
            )
            null
        }
    }

    /**
     * 给定了服务接口，服务实现类，提供创建服务实例的factory，执行注册
     * 如果此服务接口的模块存在，则返回false，否则返回实现类是否找到
     */
    fun <T : Any> registerService(
        serviceInterface: Class<T>,
        clzName: String,
        noopFactory: Callable<*>?,
    ): Boolean {
        // An already registered module makes this return false without changing its factory.
        if (ServiceRegistry.hasModule(serviceInterface)) {
            return false
        }
        return registerOrNoop(
            serviceInterface,
            clzName, noopFactory
        )
    }

    /**
     * 给定了服务接口，服务实现类，提供创建服务实例的factory，执行注册
     */
    fun <T : Any> registerOrNoop(
        serviceInterface: Class<T>,
        clzName: String,
        noopFactory: Callable<*>?,
    ): Boolean {
        val callable = createFactory(serviceInterface, clzName)
        // This is true only when the implementation class was found; the noop factory is passed on
        // either way.
        val createdCorrectly = callable != null
        ServiceLocator.setFactory(serviceInterface, noopFactory, callable)
        return createdCorrectly
    }

    fun loadClass(clzName: String): Class<*>? {
        val c: Class<out Any?>?
        try {
            // Passing false here loads the class without running its static initializers, using
            // this loader's ClassLoader.
            c = Class.forName(
                clzName, false,
                ReflectServiceLoader::class.java.classLoader,
            )
        } catch (t: Throwable) {
            LLog.d("SpearReflectHelper", "[tryGetClass] fail to find class:$clzName")
            return null
        }
        return c
    }
}

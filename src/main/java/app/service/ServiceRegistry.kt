package app.service

import java.util.concurrent.ConcurrentHashMap

object ServiceRegistry {

    val factories = ConcurrentHashMap<Any, () -> Any>()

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

/*
 * Pairs a service class with its cache mode; defaults to SINGLETON caching.
 */
package app.servicerouter2

import com.dalveren.core.servicerouter.data.ServiceCache

/**
 * 此类描述一个服务实例的配置
 *
 * @property clazz 服务Service的class对象
 * @property cache 服务Service的缓存模式
 */
class ServiceConfig(val clazz: Class<*>, val cache: ServiceCache = ServiceCache.SINGLETON) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceConfig) return false
        // clazz is compared with equals but cache by reference, and hashCode combines the same two
        // fields.
        return clazz == other.clazz && cache === other.cache
    }

    override fun hashCode(): Int {
        return 31 * clazz.hashCode() + cache.hashCode()
    }

    override fun toString(): String {
        return "ServiceConfig(clazz=$clazz, cache=$cache)"
    }
}

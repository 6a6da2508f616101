package app.servicerouter2

import com.dalveren.core.servicerouter.data.ServiceCache

/**
 * 此类描述了一个服务实例的工厂
 * 主要提供创建服务实例的能力
 * @property cache 服务Service的缓存模式
 * @property createFunc 用于创建或获取服务实例的函数
 */
class ServiceFactory(val cache: ServiceCache, val createFunc: () -> Any?)

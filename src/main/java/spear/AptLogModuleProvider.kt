package spear

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * Release builds can return null; debug builds throw instead of returning null.
 */
internal object AptLogModuleProvider : () -> AptLogModuleApi? {

  override fun invoke(): AptLogModuleApi? {
    // if the locate is success, just use it
    var instance: AptLogModuleApi? = kotlin.runCatching { ServiceLocator.locate(AptLogModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[AptLogModuleApi::class.java]
        // as? maps a result of another type to null, which then triggers the throw
        instance = factory?.invoke() as? AptLogModuleApi
        if (instance == null) {
          throw RuntimeException("get ${AptLogModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // failures from the factory or its cast end as null rather than an exception
          val factory = ServiceRegistry.factories[AptLogModuleApi::class.java]
          factory?.invoke() as? AptLogModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

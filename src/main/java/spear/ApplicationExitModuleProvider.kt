package spear

import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * Debug builds either return an instance or throw; release builds may return null, which callers
 * must handle.
 */
internal object ApplicationExitModuleProvider : () -> ApplicationExitModuleApi? {

  override fun invoke(): ApplicationExitModuleApi? {
    // if the locate is success, just use it
    var instance: ApplicationExitModuleApi? = kotlin.runCatching { ServiceLocator.locate(ApplicationExitModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[ApplicationExitModuleApi::class.java]
        // as? gives null when the factory returns some other type, leading to the throw
        instance = factory?.invoke() as? ApplicationExitModuleApi
        if (instance == null) {
          throw RuntimeException("get ${ApplicationExitModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // a missing factory and a throwing one both end as null here
          val factory = ServiceRegistry.factories[ApplicationExitModuleApi::class.java]
          factory?.invoke() as? ApplicationExitModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

package spear

import com.dalveren.luban.api.anr.AnrModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * May return null outside debug builds; callers need a null check.
 */
internal object AnrModuleProvider : () -> AnrModuleApi? {

  override fun invoke(): AnrModuleApi? {
    // if the locate is success, just use it
    var instance: AnrModuleApi? = kotlin.runCatching { ServiceLocator.locate(AnrModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[AnrModuleApi::class.java]
        // a factory result of another type becomes null via as? and then throws below
        instance = factory?.invoke() as? AnrModuleApi
        if (instance == null) {
          throw RuntimeException("get ${AnrModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // runCatching catches every Throwable, so a failing factory gives null
          val factory = ServiceRegistry.factories[AnrModuleApi::class.java]
          factory?.invoke() as? AnrModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

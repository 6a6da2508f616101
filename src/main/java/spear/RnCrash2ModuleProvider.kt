package spear

import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * In release builds this may return null, so callers must check it.
 */
internal object RnCrash2ModuleProvider : () -> RnCrash2ModuleApi? {

  override fun invoke(): RnCrash2ModuleApi? {
    // if the locate is success, just use it
    var instance: RnCrash2ModuleApi? = kotlin.runCatching { ServiceLocator.locate(RnCrash2ModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[RnCrash2ModuleApi::class.java]
        // as? turns a result of another type into null, which the throw below then reports.
        instance = factory?.invoke() as? RnCrash2ModuleApi
        if (instance == null) {
          throw RuntimeException("get ${RnCrash2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // any Throwable from the lookup or the factory becomes null here
          val factory = ServiceRegistry.factories[RnCrash2ModuleApi::class.java]
          factory?.invoke() as? RnCrash2ModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

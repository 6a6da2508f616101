package spear

import com.dalveren.luban.api.zennetra.ZallaTec2ModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * In release builds this may return null, so callers must check it.
 */
internal object ZallaTec2ModuleProvider : () -> ZallaTec2ModuleApi? {

  override fun invoke(): ZallaTec2ModuleApi? {
    // if the locate is success, just use it
    var instance: ZallaTec2ModuleApi? = kotlin.runCatching { ServiceLocator.locate(ZallaTec2ModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[ZallaTec2ModuleApi::class.java]
        // as? turns a result of another type into null, which the throw below then reports.
        instance = factory?.invoke() as? ZallaTec2ModuleApi
        if (instance == null) {
          throw RuntimeException("get ${ZallaTec2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // any Throwable from the lookup or the factory becomes null here
          val factory = ServiceRegistry.factories[ZallaTec2ModuleApi::class.java]
          factory?.invoke() as? ZallaTec2ModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

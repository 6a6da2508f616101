package spear

import com.dalveren.luban.api.ui.UIModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * Callers must null-check the result outside debug builds.
 */
internal object UiModuleProvider : () -> UIModuleApi? {

  override fun invoke(): UIModuleApi? {
    // if the locate is success, just use it
    var instance: UIModuleApi? = kotlin.runCatching { ServiceLocator.locate(UIModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        // reached both when locate returns null and when it throws
        val factory = ServiceRegistry.factories[UIModuleApi::class.java]
        // an instance of another type is cast to null and then throws below
        instance = factory?.invoke() as? UIModuleApi
        if (instance == null) {
          throw RuntimeException("get ${UIModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          val factory = ServiceRegistry.factories[UIModuleApi::class.java]
          factory?.invoke() as? UIModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

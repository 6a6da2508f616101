package spear

import com.dalveren.luban.api.storage.StorageModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * Null is possible only outside debug builds; callers must still check it.
 */
internal object StorageModuleProvider : () -> StorageModuleApi? {

  override fun invoke(): StorageModuleApi? {
    // if the locate is success, just use it
    var instance: StorageModuleApi? = kotlin.runCatching { ServiceLocator.locate(StorageModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        // also reached when locate threw, since runCatching turns that into null
        val factory = ServiceRegistry.factories[StorageModuleApi::class.java]
        instance = factory?.invoke() as? StorageModuleApi
        if (instance == null) {
          throw RuntimeException("get ${StorageModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          val factory = ServiceRegistry.factories[StorageModuleApi::class.java]
          // a result of another type also gives null here, through as?
          factory?.invoke() as? StorageModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

package spear

import com.dalveren.luban.api.block.BlockModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * Result may be null only when debugFlag is false; callers handle that case.
 */
internal object BlockModuleProvider : () -> BlockModuleApi? {

  override fun invoke(): BlockModuleApi? {
    // if the locate is success, just use it
    var instance: BlockModuleApi? = kotlin.runCatching { ServiceLocator.locate(BlockModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[BlockModuleApi::class.java]
        // as? returns null for a result of another type, so that also throws
        instance = factory?.invoke() as? BlockModuleApi
        if (instance == null) {
          throw RuntimeException("get ${BlockModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // runCatching covers any Throwable from the map lookup or the factory
          val factory = ServiceRegistry.factories[BlockModuleApi::class.java]
          factory?.invoke() as? BlockModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

package spear

import com.dalveren.luban.api.rnlag.RNLagModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

/**
 * Never null in debug builds, since a miss there throws; in release builds null is possible.
 */
internal object RnLagModuleProvider : () -> RNLagModuleApi? {

  override fun invoke(): RNLagModuleApi? {
    // if the locate is success, just use it
    var instance: RNLagModuleApi? = kotlin.runCatching { ServiceLocator.locate(RNLagModuleApi::class.java) }.getOrNull()
    // if locate failed
    if (instance == null) {
      // if in debug mode, crash when no module is found
      if (AppContextHolder.debugFlag) {
        val factory = ServiceRegistry.factories[RNLagModuleApi::class.java]
        // as? yields null for a result of another type, so that case throws too
        instance = factory?.invoke() as? RNLagModuleApi
        if (instance == null) {
          throw RuntimeException("get ${RNLagModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // not in debug mode, don't crash
        instance = kotlin.runCatching {
          // a failing factory is swallowed and returns null
          val factory = ServiceRegistry.factories[RNLagModuleApi::class.java]
          factory?.invoke() as? RNLagModuleApi
        }.getOrNull()
      }
    }
    return instance
  }
}

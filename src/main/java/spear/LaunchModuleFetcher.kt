/*
 * Gets LaunchModuleApi from ServiceLocator and, on a null or failed lookup, from the matching
 * factory in ServiceRegistry.factories(). A still-null result raises RuntimeException only when
 * debugFlag is set, and in that mode factory exceptions also propagate.
 */
package spear

import com.dalveren.luban.api.launch.LaunchModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object LaunchModuleFetcher : () -> LaunchModuleApi? {
  override fun invoke(): LaunchModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        LaunchModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        so = ServiceRegistry.factories()[LaunchModuleApi::class.java]?.invoke() as? LaunchModuleApi
        if (so == null) {
          throw RuntimeException("get ${LaunchModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        // Without debugFlag, a throwing factory and an absent factory both end as a null return.
        so = runCatching {
          ServiceRegistry.factories()[LaunchModuleApi::class.java]?.invoke() as? LaunchModuleApi
        }.getOrNull()
      }
    }
    return (so  as LaunchModuleApi?)
  }
}

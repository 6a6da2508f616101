/*
 * Provides LcpModuleApi by asking ServiceLocator first and, if that throws or returns null,
 * invoking the factory registered for the class in ServiceRegistry.factories(). The debugFlag
 * decides whether a still-missing module throws or the caller receives null.
 */
package spear

import com.dalveren.luban.api.lcp.LcpModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object LcpModuleFetcher : () -> LcpModuleApi? {
  override fun invoke(): LcpModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        LcpModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        // Not wrapped in runCatching, so in debug mode a failing factory's exception reaches the
        // caller.
        so = ServiceRegistry.factories()[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
        if (so == null) {
          throw RuntimeException("get ${LcpModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        so = runCatching {
          ServiceRegistry.factories()[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
        }.getOrNull()
      }
    }
    return (so  as LcpModuleApi?)
  }
}

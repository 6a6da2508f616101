/*
 * Fetches KoomModuleApi from ServiceLocator, with runCatching mapping any lookup exception to
 * null. A null then leads to the factory stored for KoomModuleApi in ServiceRegistry.factories();
 * a missing map entry or a wrong-typed result also gives null.
 */
package spear

import com.dalveren.luban.api.koom.KoomModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object KoomModuleFetcher : () -> KoomModuleApi? {
  override fun invoke(): KoomModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        KoomModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        so = ServiceRegistry.factories()[KoomModuleApi::class.java]?.invoke() as? KoomModuleApi
        if (so == null) {
          // Reached when debugFlag is set and neither source produced a module.
          throw RuntimeException("get ${KoomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        so = runCatching {
          ServiceRegistry.factories()[KoomModuleApi::class.java]?.invoke() as? KoomModuleApi
        }.getOrNull()
      }
    }
    return (so  as KoomModuleApi?)
  }
}

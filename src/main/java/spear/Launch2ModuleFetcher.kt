/*
 * Resolves Launch2ModuleApi in two steps: ServiceLocator first, then the factory that
 * ServiceRegistry.factories() maps to the API class. With debugFlag set, the second step is
 * unguarded and a null result throws; otherwise it runs inside runCatching and the function may
 * return null.
 */
package spear

import com.dalveren.luban.api.launch2.Launch2ModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object Launch2ModuleFetcher : () -> Launch2ModuleApi? {
  override fun invoke(): Launch2ModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        Launch2ModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        // A missing map entry short-circuits ?.invoke() to null.
        so = ServiceRegistry.factories()[Launch2ModuleApi::class.java]?.invoke() as? Launch2ModuleApi
        if (so == null) {
          throw RuntimeException("get ${Launch2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        so = runCatching {
          ServiceRegistry.factories()[Launch2ModuleApi::class.java]?.invoke() as? Launch2ModuleApi
        }.getOrNull()
      }
    }
    return (so  as Launch2ModuleApi?)
  }
}

/*
 * Resolves IOModuleApi, first from ServiceLocator, where any exception counts as not found. On a
 * miss it calls the factory kept under the API class in ServiceRegistry.factories(); with
 * debugFlag set, a failing factory propagates and a null result throws, otherwise both just yield
 * null.
 */
package spear

import com.dalveren.luban.api.io.IOModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object IOModuleFetcher : () -> IOModuleApi? {
  override fun invoke(): IOModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        IOModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        so = ServiceRegistry.factories()[IOModuleApi::class.java]?.invoke() as? IOModuleApi
        if (so == null) {
          throw RuntimeException("get ${IOModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        so = runCatching {
          ServiceRegistry.factories()[IOModuleApi::class.java]?.invoke() as? IOModuleApi
        }.getOrNull()
      }
    }
    return (so  as IOModuleApi?)
  }
}

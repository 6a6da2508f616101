/*
 * Looks up ImageModuleApi in ServiceLocator, and falls back to the factory stored for that class
 * in ServiceRegistry when the lookup throws or returns null. With debugFlag set, a module that is
 * still missing becomes a RuntimeException.
 */
package spear

import com.dalveren.luban.api.image.ImageModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object ImageModuleFetcher : () -> ImageModuleApi? {
  override fun invoke(): ImageModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        ImageModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        // The as? cast turns a result of the wrong type into null, which then trips the check
        // below.
        so = ServiceRegistry.factories()[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
        if (so == null) {
          throw RuntimeException("get ${ImageModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        so = runCatching {
          ServiceRegistry.factories()[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
        }.getOrNull()
      }
    }
    return (so  as ImageModuleApi?)
  }
}

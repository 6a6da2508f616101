/*
 * Returns the JavaCrashModuleApi from ServiceLocator or, on a miss, the output of
 * ServiceRegistry's factory for that class. Errors depend on the mode: with debugFlag set, a
 * factory exception propagates and a null result throws RuntimeException; without it, runCatching
 * swallows both and null reaches the caller.
 */
package spear

import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry

object JavaCrashModuleFetcher : () -> JavaCrashModuleApi? {
  override fun invoke(): JavaCrashModuleApi? {
    var so = runCatching {
      ServiceLocator.get(
        JavaCrashModuleApi::class.java
      )
    }.getOrNull()
    if (so == null) {
      // in debug mode a missing module is an init error
      if (AppContextHolder.debugFlag) {
        so = ServiceRegistry.factories()[JavaCrashModuleApi::class.java]?.invoke() as? JavaCrashModuleApi
        if (so == null) {
          throw RuntimeException("get ${JavaCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        }
      } else {
        so = runCatching {
          ServiceRegistry.factories()[JavaCrashModuleApi::class.java]?.invoke() as? JavaCrashModuleApi
        }.getOrNull()
      }
    }
    return (so  as JavaCrashModuleApi?)
  }
}

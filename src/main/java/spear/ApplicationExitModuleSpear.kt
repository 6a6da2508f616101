/*
 * Registers a factory for ApplicationExitModuleApi, then resolves that API through ServiceLocator
 * and returns the result. One Callable is both the registered factory and the local fallback, so a
 * null lookup still hands the caller a new ApplicationExitModuleImpl instead of null.
 */
package spear

import applicationexit.ApplicationExitModuleImpl
import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import com.dalveren.luban.base.logger.LLog
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

object ApplicationExitModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    ReflectServiceLoader.registerService(
      ApplicationExitModuleApi::class.java,
      "com.dalveren.luban.module.applicationexit.business.ApplicationExitModule",
      callable,
    )
    // Queried only after registerService; swapping the two steps would ask the locator before it
    // had received the factory.
    var module: Any? = ServiceLocator.get(ApplicationExitModuleApi::class.java)
    if (module != null) {
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.applicationexit.business.ApplicationExitModule")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      module = callable.call()
    }
    return module
  }

  fun createModule(): ApplicationExitModuleImpl = ApplicationExitModuleImpl()
}

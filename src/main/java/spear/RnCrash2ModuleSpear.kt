/*
 * Registers a factory for RnCrash2ModuleApi that builds RnCrashModuleImpl, along with a class-name
 * string, then returns ServiceLocator's instance for the API. A null lookup logs a warning and
 * falls back to a new RnCrashModuleImpl from the same Callable, so the result is never null.
 */
package spear

import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import com.dalveren.luban.base.logger.LLog
import zallatec.RnCrashModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

object RnCrash2ModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    ReflectServiceLoader.registerService(
      RnCrash2ModuleApi::class.java,
      "com.dalveren.luban.module.zennetra.business.ZallaTec2Module",
      callable,
    )
    // Typed Any? so that the fallback assignment below can reuse this variable.
    var module: Any? = ServiceLocator.get(RnCrash2ModuleApi::class.java)
    if (module != null) {
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.zennetra.business.ZallaTec2Module")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      module = callable.call()
    }
    return module
  }

  fun createModule(): RnCrashModuleImpl = RnCrashModuleImpl()
}

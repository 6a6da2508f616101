/*
 * Hands a Callable factory for AptLogModuleApi and a class-name string to ReflectServiceLoader,
 * then reads the API back from ServiceLocator. A found module is returned as is and logged only
 * when debug logging is on; a missing one is replaced by calling the same factory directly.
 */
package spear

import app.logupload2.AptLogModuleImpl
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.base.logger.LLog
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

object AptLogModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    ReflectServiceLoader.registerService(
      AptLogModuleApi::class.java,
      "com.dalveren.luban.module.aptlog.AptLogModule",
      callable,
    )
    var module: Any? = ServiceLocator.get(AptLogModuleApi::class.java)
    if (module != null) {
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.aptlog.AptLogModule")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      // This instance is returned to the caller without being registered by this code.
      module = callable.call()
    }
    return module
  }

  fun createModule(): AptLogModuleImpl = AptLogModuleImpl()
}

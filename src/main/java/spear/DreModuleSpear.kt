/*
 * Registers a DreModuleImpl factory for DreModuleApi and returns the instance that ServiceLocator
 * then reports. When the locator has nothing, a warning is logged and the same factory is called
 * directly, so every call of invoke yields a non-null module.
 */
package spear

import com.dalveren.luban.api.cyvivex.DreModuleApi
import com.dalveren.luban.base.logger.LLog
import app.cyvivex.DreModuleImpl
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

object DreModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    // The name string is passed alongside the factory; invoke itself never reads it again.
    ReflectServiceLoader.registerService(
      DreModuleApi::class.java,
      "com.dalveren.luban.module.cyvivex.business.CyviVexModule",
      callable,
    )
    var module: Any? = ServiceLocator.get(DreModuleApi::class.java)
    if (module != null) {
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.cyvivex.business.CyviVexModule")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      module = callable.call()
    }
    return module
  }

  fun createModule(): DreModuleImpl = DreModuleImpl()
}

/*
 * Wires DenominatorReportModuleApi into the service lookup: invoke registers a Callable that
 * builds a DreReportModule, asks ServiceLocator for the API, and returns that module or, if the
 * lookup is null, a fresh DreReportModule from the Callable. The return is never null, since both
 * branches end with a non-null value.
 */
package spear

import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.base.logger.LLog
import app.dre.DreReportModule
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

object DenominatorReportModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    ReflectServiceLoader.registerService(
      DenominatorReportModuleApi::class.java,
      "com.dalveren.luban.module.denominatorreport.business.DenominatorReportModule",
      callable,
    )
    var module: Any? = ServiceLocator.get(DenominatorReportModuleApi::class.java)
    if (module != null) {
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.denominatorreport.business.DenominatorReportModule")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      module = callable.call()
    }
    return module
  }

  /**
   * Each call builds a new instance; nothing here caches it.
   */
  fun createModule(): DreReportModule = DreReportModule()
}

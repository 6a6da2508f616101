/*
 * Supplies FrameGraphModuleApi by registering a factory that builds FrameGraphStub, then returning
 * ServiceLocator's answer for the API. If that answer is null, a FrameGraphStub is built through
 * the same Callable, so the caller always receives an object.
 */
package spear

import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.logger.LLog
import framegraph.stub.FrameGraphStub
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

object FrameGraphModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    ReflectServiceLoader.registerService(
      FrameGraphModuleApi::class.java,
      "com.dalveren.luban.module.framegraph.business.FrameGraphModule",
      callable,
    )
    var module: Any? = ServiceLocator.get(FrameGraphModuleApi::class.java)
    if (module != null) {
      // The isDebugEnabled check skips the debug call entirely when debug logging is off.
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.framegraph.business.FrameGraphModule")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      module = callable.call()
    }
    return module
  }

  fun createModule(): FrameGraphStub = FrameGraphStub()
}

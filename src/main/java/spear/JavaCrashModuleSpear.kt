/*
 * Registers a JavaCrashModuleStub factory for JavaCrashModuleApi and returns what ServiceLocator
 * then yields, or a new stub from that factory when the lookup is null. The object is internal, so
 * only code in the same module can invoke it.
 */
package spear

import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import crash.JavaCrashModuleStub
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import java.util.concurrent.Callable

internal object JavaCrashModuleSpear : () -> Any {
  override fun invoke(): Any {
    val callable = Callable { createModule() }
    ReflectServiceLoader.registerService(
      JavaCrashModuleApi::class.java,
      "com.dalveren.luban.module.javacrash.business.JavaCrashModule",
      callable,
    )
    var module: Any? = ServiceLocator.get(JavaCrashModuleApi::class.java)
    if (module != null) {
      if (LLog.isDebugEnabled()) {
        LLog.debug("SpearHelper", "[fetchSpear] register com.dalveren.luban.module.javacrash.business.JavaCrashModule")
      }
    } else {
      // fall back to the no-op implementation
      LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
      // callable.call() runs createModule, so any exception thrown while building the stub escapes
      // invoke.
      module = callable.call()
    }
    return module
  }

  fun createModule(): JavaCrashModuleStub = JavaCrashModuleStub()
}

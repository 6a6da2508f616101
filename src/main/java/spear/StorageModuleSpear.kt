/*
 * Registers StorageModuleApi by class name with a NoopStorageModuleApi factory, then looks it up
 * in ServiceLocator. A found module is returned, logged at debug level when enabled. A null lookup
 * logs a warning and returns a new NoopStorageModuleApi, so the result is never null.
 */
package spear

import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import app.service.ReflectServiceLoader
import app.service.ServiceLocator
import app.luban.storage.NoopStorageModuleApi

internal object StorageModuleSpear : () -> Any {

    override fun invoke(): Any {
        // register the real module by reflection, the noop module is the fallback
        val noop = Callable { createModule() }
        ReflectServiceLoader.registerService(StorageModuleApi::class.java, "com.dalveren.luban.module.storage.business.StorageModule", noop)
        val module = ServiceLocator.locate(StorageModuleApi::class.java)
        if (module != null) {
            // The check keeps the message string from being built when debug logging is off.
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.storage.business.StorageModule")
            }
            return module
        }
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        return noop.call()
    }

    fun createModule(): NoopStorageModuleApi {
        return NoopStorageModuleApi()
    }
}

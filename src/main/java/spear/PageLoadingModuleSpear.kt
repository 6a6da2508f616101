/*
 * Registers PageLoadingModuleApi by class name with a GalleryPageFragment factory, then looks it
 * up in ServiceLocator. A located module is returned, logged at debug level when enabled. A null
 * lookup logs a warning and returns a fresh GalleryPageFragment, so invoke always returns an
 * object, typed only as Any.
 */
package spear

import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import pageloading.GalleryPageFragment
import app.service.ReflectServiceLoader
import app.service.ServiceLocator

internal object PageLoadingModuleSpear : () -> Any {

    override fun invoke(): Any {
        // register the real module by reflection, the noop module is the fallback
        val noop = Callable { createModule() }
        ReflectServiceLoader.registerService(PageLoadingModuleApi::class.java, "com.dalveren.luban.module.pageloading.business.PageLoadingModule", noop)
        val module = ServiceLocator.locate(PageLoadingModuleApi::class.java)
        if (module != null) {
            if (LLog.isDebugEnabled()) {
                LLog.debug("SpearHelper", "[fetchSpear] register " + "com.dalveren.luban.module.pageloading.business.PageLoadingModule")
            }
            return module
        }
        LLog.warn("SpearHelper", "[fetchSpear] empty after register, return noop")
        // Invokes the factory directly rather than locating again, so the fallback gets a new
        // instance on each call.
        return noop.call()
    }

    fun createModule(): GalleryPageFragment {
        return GalleryPageFragment()
    }
}

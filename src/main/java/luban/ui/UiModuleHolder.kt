/*
 * Resolves the UI module once, on first access. It tries ServiceLocator first and then the factory
 * registered for UIModuleApi. In release builds any failure leaves null, so callers must use safe
 * calls.
 */
package luban.ui

import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.ui.UIModuleApi
import config.LubanEnv as BuildFlags
import app.common.LazyFactory

object UiModuleHolder {

    val uiModule: UIModuleApi? by LazyFactory.create {
        var module: UIModuleApi? = try {
            ServiceLocator.get(UIModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        // fall back to the registered factory when the lookup finds nothing
        if (module == null) {
            if (BuildFlags.isDebug) {
                // In debug builds, a missing factory or one returning another type throws instead
                // of yielding null.
                module = ServiceRegistry.factories[UIModuleApi::class.java]?.invoke() as? UIModuleApi
                    ?: throw RuntimeException("get ${UIModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                module = try {
                    ServiceRegistry.factories[UIModuleApi::class.java]?.invoke() as? UIModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        module
    }
}
